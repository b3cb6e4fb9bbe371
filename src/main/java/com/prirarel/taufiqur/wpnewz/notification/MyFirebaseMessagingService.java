/*
 * Receives Firebase data messages and, when AppPrefs allows notifications, stores each one in
 * NotificationDb, shows it as a system notification and sends a local "new_notification" broadcast
 * to any screen listening. The message's "title", "message" and "url" fields decide where a tap
 * leads: a blank url opens NotificationDetailsActivity with the text, otherwise CustomUrlActivity
 * opens the url. Every notification goes through one channel, "channel_id".
 */
package com.prirarel.taufiqur.wpnewz.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.NotificationDb;
import app.prefs.AppPrefs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gradlebuilders.mnews.R;
import com.prirarel.taufiqur.wpnewz.activity.CustomUrlActivity;
import com.prirarel.taufiqur.wpnewz.activity.NotificationDetailsActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Importance given to the channel when it is created on Android 8.0 and later.
     */
    int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty getData() map are ignored. When notifications are disabled in AppPrefs,
        // nothing is stored, shown or broadcast.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            if (AppPrefs.getInstance(this).isNotificationEnabled()) {
                showNotification(data.get("title"), data.get("message"), data.get("url"));
                broadcastNewNotification();
            }
        }
    }

    private void showNotification(String title, String message, String url) {

        // The message is saved before anything is shown; any of the three values is null when its
        // key is missing from the data map.
        NotificationDb notificationDb = new NotificationDb(this);
        notificationDb.addNotification(title, message, url);

        Intent intent;
        // Whitespace-only urls count as blank; both branches still put the raw url, possibly null,
        // into the "url" extra.
        if (url == null || url.trim().length() == 0) {
            intent = new Intent(this, NotificationDetailsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
        } else {
            intent = new Intent(this, CustomUrlActivity.class);
            intent.putExtra("title", title);
        }
        intent.putExtra("url", url);
        intent.putExtra("from_push", true);
        // setFlags replaces any earlier flags: NEW_TASK is required to start an activity from a
        // service, and CLEAR_TASK clears the task the screen lands in, so the tapped screen
        // becomes its only activity; addFlags then adds CLEAR_TOP to these.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once. FLAG_UPDATE_CURRENT gives a
        // pending intent still waiting for the same screen this message's extras.
        // From Android 12 on, a pending intent without FLAG_IMMUTABLE or FLAG_MUTABLE is refused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Channels exist only from Android 8.0; creating a channel whose id already exists keeps
        // the lights and vibration it was first created with, so these settings take effect only
        // the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel_id", "Notification Channel", channelImportance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setVibrationPattern(new long[]{500,500,500,500,500});
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The id must match the channel created above; from Android 8.0 the channel's sound and
        // vibration apply, and setVibrate and setSound are used only on older versions.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /**
         * change notification id accordingly if you need a list of notifications,
         * otherwise newer notification will replace previous one
         */
        int notificationId = 0;

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for the
     * "new_notification" action; the intent carries no data.
     */
    private void broadcastNewNotification() {
        Intent intent = new Intent("new_notification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
