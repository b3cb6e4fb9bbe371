// Stand-in for com.google.android.gms.measurement.AppMeasurement (Google Analytics measurement),
// which is not served here. Nothing is sent anywhere: what it is given (events, user properties,
// the collection flag) is kept in memory so it can be read back.
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurement {
    private static AppMeasurement instance;

    // Logged events as "origin/name", in order.
    private final List<String> events = new ArrayList<>();

    private final Map<String, Object> userProperties = new HashMap<>();

    private boolean measurementEnabled = true;

    /**
     * One instance per process. A bundle holding "dataCollectionDefaultEnabled" sets the
     * collection flag.
     */
    public static synchronized AppMeasurement getInstance(Context context, Bundle bundle) {
        if (instance == null) {
            instance = new AppMeasurement();
        }
        if (bundle != null && bundle.containsKey("dataCollectionDefaultEnabled")) {
            instance.measurementEnabled = bundle.getBoolean("dataCollectionDefaultEnabled");
        }
        return instance;
    }

    /**
     * The params bundle is dropped and only origin/name is kept; the real AppMeasurement would
     * send the event with its parameters to Google Analytics.
     */
    public void logEventInternal(String origin, String name, Bundle params) {
        events.add(origin + "/" + name);
    }

    /**
     * The origin is ignored; properties are keyed by name alone.
     */
    public void setUserPropertyInternal(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    public void setMeasurementEnabled(boolean enabled) {
        measurementEnabled = enabled;
    }

    public List<String> getEvents() {
        return events;
    }

    public Map<String, Object> getUserProperties() {
        return userProperties;
    }

    public boolean isMeasurementEnabled() {
        return measurementEnabled;
    }
}
