package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import c.a.c.c_2;
import c.a.c.f.d_2;

import com.google.android.gms.common.internal.t;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    private static volatile a_2 b;

    private final AppMeasurement a;

    private b_2(AppMeasurement appMeasurement) {
        t.a(appMeasurement);
        this.a = appMeasurement;
        new ConcurrentHashMap();
    }

    public static a_2 a(c_2 app, Context context, d_2 subscriber) {
        t.a(app);
        t.a(context);
        t.a(subscriber);
        t.a(context.getApplicationContext());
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
                    if (app.f()) {
                        // Forward later data collection changes to the measurement instance
                        subscriber.a(c.a.c.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((c.a.c.a_2) event.a()).a;
                            synchronized (b_2.class) {
                                ((b_2) b).a.a(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.e());
                    }
                    b = new b_2(AppMeasurement.a(context, bundle));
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
                this.a.a(origin, name, value);
            }
        }
    }
}
