package com.prirarel.taufiqur.wpnewz.app;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process start, before any activity or service, so push setup covers every
        // entry point.
        FirebaseMessaging.a().a("webtoappnotification");
        FirebaseInstanceId.j().b();

        OneSignal.Builder builder = OneSignal.o(this);
        builder.a(OneSignal.OSInFocusDisplayOption.Notification);
        builder.a(true);
        builder.a();
    }
}
