/*
 * Turns each incoming Firebase data message into a system notification that opens a link when
 * tapped. onMessageReceived reads the "msg" and "app" data entries and hands them to
 * createNotification. That method uses the app name as the title and the message as the text.
 */
package com.game.eightball;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import droidudes.eightballfree.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    public static final int MESSAGE_NOTIFICATION_ID = 43531;

    private void createNotification(String messageBody, String url) {

        String name = getString(R.string.app_name);
        Context context = getBaseContext();
        // A message without an "app" entry passes null here; any exception from building the
        // notification is caught and printed in onMessageReceived.
        Uri intentUri = Uri.parse(url);

        // The same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, swapping its
        // data for the newest url.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 11, new Intent(Intent.ACTION_VIEW, intentUri), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(name)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, mNotifyBuilder.build());
        Log.i("Message", "" + messageBody);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            createNotification(remoteMessage.getData().get("msg"), remoteMessage.getData().get("app"));

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
