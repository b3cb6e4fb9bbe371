/*
 * Keeps one process-wide connector that passes analytics events and user properties to an
 * AppMeasurement instance once they pass the b_2.a checks. getInstance creates it lazily under the
 * class lock. For the default app it also passes the app's data collection setting in the bundle
 * and subscribes to later changes of that setting. logEvent and setUserProperty then call only the
 * measurement object this instance holds.
 */
package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Set once by getInstance and then returned to every caller.
     */
    private static volatile AnalyticsConnector b;

    private final AppMeasurement appMeasurement;

    private AnalyticsConnectorImpl(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(FirebaseApp app, Context context, Subscriber subscriber) {
        // Every argument is checked before the fast path, so a null argument throws
        // NullPointerException even when the instance already exists.
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking. Because b is volatile, a thread that sees it non-null also sees
        // a fully built instance. The second check inside the lock stops two threads from each
        // creating one.
        if (b == null) {
            Class cls = AnalyticsConnectorImpl.class;
            synchronized (cls) {
                if (b == null) {
                    // Capacity 1 fits the one flag that may be added; for an app that is not the
                    // default, the bundle stays empty.
                    Bundle bundle = new Bundle(1);
                    // The handler runs inline on the publishing thread and takes the same class
                    // lock before reading b. An event published during construction therefore
                    // waits until b has been assigned.
                    if (app.isDefaultApp()) {
                        // Forward later data collection changes to the measurement instance
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) b).appMeasurement.setMeasurementEnabled(enabled);
                            }
                        });
                        // The current setting is read only once here; later changes arrive through
                        // the subscription above.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    b = new AnalyticsConnectorImpl(AppMeasurement.getInstance(context, bundle));
                }
            }
        }
        // Later calls return the first instance even when they pass another app, context or
        // subscriber.
        return b;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one so the checks below always have a bundle to inspect.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The event is logged only if all three checks pass; otherwise it is dropped without
        // notice.
        if (com.google.firebase.analytics.connector.internal.b_2.a(origin)) {
            if (com.google.firebase.analytics.connector.internal.b_2.a(name, bundle)) {
                if (com.google.firebase.analytics.connector.internal.b_2.a(origin, name, bundle)) {
                    this.appMeasurement.logEventInternal(origin, name, bundle);
                }
            }
        }
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        // Unlike the bundle in logEvent, value is passed through unchanged, including null.
        if (com.google.firebase.analytics.connector.internal.b_2.a(origin)) {
            if (com.google.firebase.analytics.connector.internal.b_2.a(origin, name)) {
                this.appMeasurement.setUserPropertyInternal(origin, name, value);
            }
        }
    }
}
