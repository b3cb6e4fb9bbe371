/*
 * Tests for the analytics connector. It checks events and user properties before passing them to
 * AppMeasurement, and it switches measurement off when the default app's data-collection default
 * changes. Events reach it through the Subscriber and Publisher taken from the runtime field.
 * setUp clears AnalyticsConnectorImpl's static field b and all FirebaseApp instances, and empties
 * the measurement's recorded events and properties. Each test therefore sees only its own calls.
 */
package com.google.firebase.analytics.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.l;
import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorTest {
    private Context context;
    /**
     * Runnable::run as the executor runs any task it is given at once on the calling thread, so
     * results can be asserted right after each call.
     */
    private final l runtime = new l(Runnable::run, Collections.emptyList());
    private AppMeasurement measurement;

    @Before
    public void setUp() throws Exception {
        Field instance = AnalyticsConnectorImpl.class.getDeclaredField("b");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        // ComponentRuntimeTest shows that events published before initializeEagerComponents are
        // held until it runs. Calling it here means later publishes are delivered straight away.
        runtime.initializeEagerComponents(true);
        measurement = AppMeasurement.getInstance(context, null);
        measurement.getEvents().clear();
        measurement.getUserProperties().clear();
    }

    /**
     * Builds a FirebaseApp under the given name with only an application id, then gets the
     * connector for it. The runtime's Subscriber is passed in so the connector can listen for
     * data-collection changes.
     */
    private AnalyticsConnector connector(String appName) {
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
        FirebaseApp app = FirebaseApp.initializeApp(context, options, appName);
        return AnalyticsConnectorImpl.getInstance(app, context, runtime.get(Subscriber.class));
    }

    private static Bundle params(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void allowedEventAndUserPropertyReachMeasurement() {
        AnalyticsConnector connector = connector(FirebaseApp.DEFAULT_APP_NAME);
        connector.logEvent("fcm", "notification_open", params("message_id", "7"));
        connector.setUserProperty("app", "favourite_topic", "sports");

        // Accepted events are recorded as origin, slash, name.
        assertEquals(Collections.singletonList("fcm/notification_open"), measurement.getEvents());
        assertEquals("sports", measurement.getUserProperties().get("favourite_topic"));
    }

    @Test
    public void eventsAndUserPropertiesFailingTheirChecksAreDropped() {
        AnalyticsConnector connector = connector(FirebaseApp.DEFAULT_APP_NAME);
        // Each call breaks exactly one rule. In order: an empty origin, an unknown origin, the
        // name first_open, a firebase_ name prefix, a leading digit, a 41-character name ("s" plus
        // 40 x), a firebase_ parameter key, and a 101-character parameter value. For user
        // properties: the origin "other", a ga_ prefix, and a 25-character name.
        connector.logEvent("", "share", null);
        connector.logEvent("unknown", "share", null);
        connector.logEvent("app", "first_open", null);
        connector.logEvent("app", "firebase_share", null);
        connector.logEvent("app", "1share", null);
        connector.logEvent("app", "s" + new String(new char[40]).replace('\0', 'x'), null);
        connector.logEvent("app", "share", params("firebase_source", "menu"));
        connector.logEvent("app", "share", params("source", new String(new char[101]).replace('\0', 'x')));
        connector.setUserProperty("other", "topic", "x");
        connector.setUserProperty("app", "ga_topic", "x");
        connector.setUserProperty("app", "a_user_property_name_over", "x");
        assertTrue(measurement.getEvents().isEmpty());
        assertTrue(measurement.getUserProperties().isEmpty());

        // A missing bundle is an empty one, and Firebase's own SDKs may use the reserved prefixes.
        connector.logEvent("app", "share", null);
        connector.logEvent("fiam", "campaign", params("firebase_source", "menu"));
        assertEquals(2, measurement.getEvents().size());
    }

    @Test
    public void dataCollectionChangeIsForwardedForTheDefaultAppOnly() {
        // The default app's connector subscribes, so publishing a false default turns measurement
        // off.
        connector(FirebaseApp.DEFAULT_APP_NAME);
        assertTrue(measurement.isMeasurementEnabled());
        runtime.get(Publisher.class).publish(new Event<>(DataCollectionDefaultChange.class,
                new DataCollectionDefaultChange(false)));
        assertFalse(measurement.isMeasurementEnabled());
    }

    @Test
    public void secondaryAppDoesNotSubscribeToDataCollectionChanges() {
        // Enabling measurement explicitly first makes the final assertion show that nothing turned
        // it off, whatever the state before.
        measurement.setMeasurementEnabled(true);
        connector("secondary");
        runtime.get(Publisher.class).publish(new Event<>(DataCollectionDefaultChange.class,
                new DataCollectionDefaultChange(false)));
        assertTrue(measurement.isMeasurementEnabled());
    }
}
