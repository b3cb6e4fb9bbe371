// Stand-in for the analytics connector interface that AnalyticsConnectorImpl implements; the one
// that is served (com.google.firebase.analytics.connector.AnalyticsConnector) declares more calls
// than the connector provides. Only the two calls it provides.
package com.google.firebase.analytics.a;

import android.os.Bundle;

public interface AnalyticsConnector {
    // Logs the event name with its parameters for the given origin, if the checks let it pass.
    void logEvent(String origin, String name, Bundle bundle);

    // Sets the user property name to value for the given origin, if the checks let it pass.
    void setUserProperty(String origin, String name, Object value);
}
