package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    private static volatile a_2 b;

    private final AppMeasurement a;

    private b_2(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.a = appMeasurement;
        new ConcurrentHashMap();
    }

    public static a_2 a(FirebaseApp app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking. Because b is volatile, a thread that sees it non-null also sees
        // a fully built instance. The second check inside the lock stops two threads from each
        // creating one.
        if (b == null) {
            Class cls = b_2.class;
            synchronized (cls) {
                if (b == null) {
                    Bundle bundle = new Bundle(1);
                    // The handler runs inline on the publishing thread and takes the same class
                    // lock before reading b. An event published during construction therefore
                    // waits until b has been assigned.
                    if (app.isDefaultApp()) {
                        // Forward later data collection changes to the measurement instance
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                            synchronized (b_2.class) {
                                ((b_2) b).a.setMeasurementEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    b = new b_2(AppMeasurement.getInstance(context, bundle));
                }
            }
        }
        return b;
    }

    @Override
    public void a(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one so the checks below always have a bundle to inspect.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The event is logged only if all three checks pass; otherwise it is dropped without
        // notice.
        if (com.google.firebase.analytics.connector.internal.b_2.a(origin)) {
            if (com.google.firebase.analytics.connector.internal.b_2.a(name, bundle)) {
                if (com.google.firebase.analytics.connector.internal.b_2.a(origin, name, bundle)) {
                    this.a.logEventInternal(origin, name, bundle);
                }
            }
        }
    }

    @Override
    public void a(String origin, String name, Object value) {
        if (com.google.firebase.analytics.connector.internal.b_2.a(origin)) {
            if (com.google.firebase.analytics.connector.internal.b_2.a(origin, name)) {
                this.a.setUserPropertyInternal(origin, name, value);
            }
        }
    }
}
