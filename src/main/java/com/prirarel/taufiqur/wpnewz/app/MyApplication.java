/*
 * At process start, subscribes this install to a Firebase Cloud Messaging topic, requests the
 * instance token, and initializes OneSignal so that messages arriving while the app is in front
 * appear as system notifications, and the device is unsubscribed when notifications are disabled.
 */
package com.prirarel.taufiqur.wpnewz.app;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic("webtoappnotification");
        FirebaseInstanceId.getInstance().getToken();

        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }
}
