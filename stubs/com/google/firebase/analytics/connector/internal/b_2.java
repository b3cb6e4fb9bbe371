// Stand-in for the analytics connector's checks (com.google.firebase.analytics.connector.internal),
// which are not served here under this name. Written from AnalyticsConnectorImpl's calls, after
// the naming rules in Firebase Analytics' public docs: an event or parameter name has 1 to 40
// characters, a user property name 1 to 24, each starting with a letter and holding only letters,
// digits and underscores; the prefixes firebase_, google_ and ga_ are reserved.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class b_2 {
    // Firebase's own SDKs (Cloud Messaging, In-App Messaging), which may use the reserved prefixes.
    private static final List<String> SDK_ORIGINS = Arrays.asList("fcm", "fiam");

    private static final List<String> RESERVED_PREFIXES = Arrays.asList("firebase_", "google_", "ga_");

    // Events that measurement logs itself.
    private static final Set<String> RESERVED_EVENTS = new HashSet<>(Arrays.asList("app_remove", "app_update",
            "error", "first_open", "in_app_purchase", "os_update", "session_start", "user_engagement"));

    private static final Set<String> RESERVED_USER_PROPERTIES = new HashSet<>(Arrays.asList("first_open_time",
            "user_id"));

    private b_2() {
    }

    /** The origin is one the connector knows: Firebase's own SDKs or the app. */
    public static boolean a(String origin) {
        return origin != null && (SDK_ORIGINS.contains(origin) || origin.equals("app"));
    }

    /** The event name is well-formed, not reserved, and carries at most 25 parameters. */
    public static boolean a(String name, Bundle bundle) {
        return isName(name, 40) && !hasReservedPrefix(name) && !RESERVED_EVENTS.contains(name)
                && (bundle == null || bundle.size() <= 25);
    }

    /**
     * Every parameter name is well-formed, reserved prefixes only from Firebase's own SDKs, and
     * every text value has at most 100 characters.
     */
    public static boolean a(String origin, String name, Bundle bundle) {
        if (bundle == null) {
            return true;
        }
        for (String key : bundle.keySet()) {
            if (!isName(key, 40) || (hasReservedPrefix(key) && !SDK_ORIGINS.contains(origin))) {
                return false;
            }
            Object value = bundle.get(key);
            if (value instanceof String && ((String) value).length() > 100) {
                return false;
            }
        }
        return true;
    }

    /** The user property name is well-formed and neither reserved nor reserved-prefixed. */
    public static boolean a(String origin, String name) {
        return isName(name, 24) && !hasReservedPrefix(name) && !RESERVED_USER_PROPERTIES.contains(name);
    }

    private static boolean isName(String name, int maxLength) {
        return name != null && name.length() >= 1 && name.length() <= maxLength
                && name.matches("[A-Za-z][A-Za-z0-9_]*");
    }

    private static boolean hasReservedPrefix(String name) {
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
