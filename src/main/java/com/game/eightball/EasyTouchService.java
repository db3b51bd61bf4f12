package com.game.eightball;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;

/**
 * Keeps the guide line overlay on screen while it runs. SettingActivity binds to it to stop it or
 * to hide and show the overlay.
 */
public class EasyTouchService extends Service {
    MainLayout mainLayout;
    private final IBinder binder = new LocalBinder();
    private boolean hidden;

    public class LocalBinder extends Binder {
        EasyTouchService getService() {
            return EasyTouchService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainLayout = new MainLayout(this);
        // The line window first: the other steps use its lineView.
        mainLayout.initiateAdView();
        mainLayout.initiateBackView();
        mainLayout.initiateButtons();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Removes the overlay windows and stops the service.
     */
    public void stopService() {
        mainLayout.removeAllLayouts();
        stopSelf();
    }

    /**
     * Each call switches the overlay between hidden and shown.
     */
    public void toggleShowHide() {
        hidden = !hidden;
        mainLayout.toggleHideAll(hidden ? View.GONE : View.VISIBLE);
    }
}
