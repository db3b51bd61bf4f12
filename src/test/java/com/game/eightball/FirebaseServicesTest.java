/*
 * Runs the app's push-message and token services through Robolectric start intents and checks what
 * they do. deliver builds MyFirebaseMessagingService with a MESSAGING_EVENT intent and runs one
 * start command; the base service turns the intent's string extras into a RemoteMessage for
 * onMessageReceived. The notification test reads posted notifications from the shadow
 * NotificationManager, and the token test uses a subclass that records that onTokenRefresh ran.
 */
package com.game.eightball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {
    /**
     * The shadow of this manager keeps every notification posted during the test.
     */
    NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    void deliver(Intent message) {
        // startCommand(0, 1) passes flags 0 and startId 1; the base onStartCommand acts only on
        // the MESSAGING_EVENT action.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsLink() {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("msg", "Hello"));
        // A message with "msg" but no "app" extra posts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("msg", "Hello")
                .putExtra("app", "https://example.com/app"));
        Notification n = shadowOf(notifications).getNotification(MyFirebaseMessagingService.MESSAGE_NOTIFICATION_ID);
        assertEquals("Guide Line", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent inside the notification's PendingIntent, which is what
        // a tap would launch.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.com/app"), tap.getData());
    }

    public static class Probe extends MyFirebaseInstanceIDService {
        boolean refreshed;

        @Override
        public void onTokenRefresh() {
            // super first, so the service's own refresh work still runs before the flag is set.
            super.onTokenRefresh();
            refreshed = true;
        }
    }

    @Test
    public void tokenChangeRunsOnTokenRefresh() {
        Intent change = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // The INSTANCE_ID_EVENT action makes the base onStartCommand call onTokenRefresh; get()
        // returns the built Probe so its flag can be read.
        assertTrue(Robolectric.buildService(Probe.class, change).create().startCommand(0, 1).get().refreshed);
    }
}
