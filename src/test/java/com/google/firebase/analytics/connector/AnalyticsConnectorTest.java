package com.google.firebase.analytics.connector;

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
    private final l runtime = new l(Runnable::run, Collections.emptyList());
    private AppMeasurement measurement;

    @Before
    public void setUp() throws Exception {
        Field instance = AnalyticsConnectorImpl.class.getDeclaredField("b");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        runtime.initializeEagerComponents(true);
        measurement = AppMeasurement.getInstance(context, null);
        measurement.getEvents().clear();
        measurement.getUserProperties().clear();
    }

    private AnalyticsConnector connector(String appName) {
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
        FirebaseApp app = FirebaseApp.initializeApp(context, options, appName);
        return AnalyticsConnectorImpl.a(app, context, runtime.get(Subscriber.class));
    }

    private static Bundle params(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void allowedEventAndUserPropertyReachMeasurement() {
        AnalyticsConnector connector = connector(FirebaseApp.DEFAULT_APP_NAME);
        connector.a("fcm", "notification_open", params("message_id", "7"));
        connector.a("app", "favourite_topic", (Object) "sports");

        assertEquals(Collections.singletonList("fcm/notification_open"), measurement.getEvents());
        assertEquals("sports", measurement.getUserProperties().get("favourite_topic"));
    }

    @Test
    public void eventsAndUserPropertiesFailingTheirChecksAreDropped() {
        AnalyticsConnector connector = connector(FirebaseApp.DEFAULT_APP_NAME);
        connector.a("", "share", (Bundle) null);
        connector.a("unknown", "share", (Bundle) null);
        connector.a("app", "first_open", (Bundle) null);
        connector.a("app", "firebase_share", (Bundle) null);
        connector.a("app", "1share", (Bundle) null);
        connector.a("app", "s" + new String(new char[40]).replace('\0', 'x'), (Bundle) null);
        connector.a("app", "share", params("firebase_source", "menu"));
        connector.a("app", "share", params("source", new String(new char[101]).replace('\0', 'x')));
        connector.a("other", "topic", (Object) "x");
        connector.a("app", "ga_topic", (Object) "x");
        connector.a("app", "a_user_property_name_over", (Object) "x");
        assertTrue(measurement.getEvents().isEmpty());
        assertTrue(measurement.getUserProperties().isEmpty());

        // A missing bundle is an empty one, and Firebase's own SDKs may use the reserved prefixes.
        connector.a("app", "share", (Bundle) null);
        connector.a("fiam", "campaign", params("firebase_source", "menu"));
        assertEquals(2, measurement.getEvents().size());
    }

    @Test
    public void dataCollectionChangeIsForwardedForTheDefaultAppOnly() {
        connector(FirebaseApp.DEFAULT_APP_NAME);
        assertTrue(measurement.isMeasurementEnabled());
        runtime.get(Publisher.class).publish(new Event<>(DataCollectionDefaultChange.class,
                new DataCollectionDefaultChange(false)));
        assertFalse(measurement.isMeasurementEnabled());
    }

    @Test
    public void secondaryAppDoesNotSubscribeToDataCollectionChanges() {
        measurement.setMeasurementEnabled(true);
        connector("secondary");
        runtime.get(Publisher.class).publish(new Event<>(DataCollectionDefaultChange.class,
                new DataCollectionDefaultChange(false)));
        assertTrue(measurement.isMeasurementEnabled());
    }
}
