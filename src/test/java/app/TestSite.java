/*
 * Gives tests one shared local WordPress-like server and a way to switch the app between
 * addresses. start launches the server once per JVM and remembers its base URL in a system
 * property. Every switch writes mnews.baseUrl and clears ApiClient's cached api field, so the next
 * request builds a new client. waitFor then drives the Robolectric main looper until a test's
 * condition holds.
 */
package app;

import android.os.Looper;

import app.network.ApiClient;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import wordpress.WordPressStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the WordPress stand-in on 127.0.0.1, started once per run, and waiting on the main looper. */
public final class TestSite {
    private TestSite() {
    }

    /** Starts the stand-in once and points the app at it (ApiClient reads mnews.baseUrl). */
    public static synchronized String start() {
        String url = System.getProperty("mnews.standIn");
        if (url == null) {
            // Retrofit answers on the main thread only on Android's VM, as the app expects
            System.setProperty("java.vm.name", "Dalvik");
            // Port 0 lets the system pick a free port; the property makes later calls in the same
            // run reuse this server.
            url = WordPressStandIn.start(0).baseUrl();
            System.setProperty("mnews.standIn", url);
        }
        pointAt(url);
        return url;
    }

    /** Points the app at another address; ApiClient keeps the Retrofit it built first, so that one is dropped. */
    public static void pointAt(String url) {
        System.setProperty("mnews.baseUrl", url);
        try {
            Field api = ApiClient.class.getDeclaredField("api");
            api.setAccessible(true);
            // The field is static, so the object argument is ignored and null is passed for it.
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app at a path of the stand-in where every request answers 404, as a site in error does. */
    public static void pointAtError() {
        // Calling start first makes sure the server is running before the error path is added to
        // its address.
        pointAt(start() + "gone/");
    }

    /** Runs the main looper until the condition holds (the site's answers arrive there); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already posted to the main looper, where the answers are
            // delivered; the check comes after it, so a condition met by the first idle returns at
            // once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep gives network threads time to post answers before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
