// Stand-in for the analytics connector interface that com.google.firebase.analytics.a.b_2
// implements; it is not served here under this name. Only the two calls b_2 provides.
package com.google.firebase.analytics.a;

import android.os.Bundle;

public interface a_2 {
    // Logs the event name with its parameters for the given origin, if the checks let it pass.
    void a(String origin, String name, Bundle bundle);

    // Sets the user property name to value for the given origin, if the checks let it pass.
    void a(String origin, String name, Object value);
}
