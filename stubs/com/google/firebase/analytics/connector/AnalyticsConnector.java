// Stand-in for the analytics connector interface that AnalyticsConnectorImpl implements; the one
// that is served declares more calls than the connector provides. Only the two calls it provides.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

public interface AnalyticsConnector {
    // Logs the event name with its parameters for the given origin, if the checks let it pass.
    void a(String origin, String name, Bundle bundle);

    // Sets the user property name to value for the given origin, if the checks let it pass.
    void a(String origin, String name, Object value);
}
