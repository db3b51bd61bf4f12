/*
 * Starts EasyTouchService after showing a toast, when the broadcast action contains the app's own
 * action string or BOOT_COMPLETED. On Android M and later it starts the service only when the app
 * may draw overlays.
 */
package com.game.eightball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class ReceiverCall extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "start", Toast.LENGTH_LONG).show();

        // Matched with contains, so any action string that includes either text also qualifies.
        if (intent.getAction().contains("com.zerocode.eightballline")|| intent.getAction().contains("android.intent.action.BOOT_COMPLETED")) {

            Log.i("Service Stops", "Ohhhhhhh");
            // Settings.canDrawOverlays exists only from Android M; earlier versions grant the
            // permission at install, so the service starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {

                    context.startService(new Intent(context, EasyTouchService.class));
                }
            } else {
                context.startService(new Intent(context, EasyTouchService.class));
            }
        }
    }
}
