/*
 * Runs EasyTouchService under Robolectric and checks the overlay windows it adds, where the line's
 * points start, how dragging the balls moves and saves them, the lock button, and the broadcast
 * receiver that starts the service. Windows come from the shadow WindowManager and are found by
 * view id, and drag sends one ACTION_MOVE to a ball. Each start() builds a fresh service whose
 * onCreate adds windows and reads points from the "myPref" preferences, so a second start shows
 * what the first one saved.
 */
package com.game.eightball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    Application app = RuntimeEnvironment.getApplication();

    static List<View> windows(Context context) {
        // The shadow WindowManager records each view added through the window service, which gives
        // the overlay windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static View window(Context context, int id) {
        for (View v : windows(context)) {
            if (v.getId() == id) {
                return v;
            }
        }
        // null when no window has this id.
        return null;
    }

    static void drag(View ball, int rawX, int rawY) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_MOVE with no ACTION_DOWN before it is enough to move a ball; downTime
        // and eventTime are both now and the meta state is 0.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, rawX, rawY, 0));
    }

    EasyTouchService start() {
        // create() runs onCreate, which adds the windows; no bind or start command is needed.
        return Robolectric.buildService(EasyTouchService.class).create().get();
    }

    @Test
    public void overlayStartsWithDefaultOrSavedPoints() {
        DrawView line = start().mainLayout.lineView;
        // With nothing saved, the points are start (100, 100), mid (300, 300) and end (400, 400).
        assertEquals(5, windows(app).size());
        assertArrayEquals(new int[]{100, 100, 300, 300, 400, 400},
                new int[]{line.startX, line.startY, line.midX, line.midY, line.endX, line.endY});

        // commit writes at once, so the next start reads 20 and 500, and keys that are not saved
        // keep their defaults.
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putInt("startX", 20).putInt("endY", 500).commit();
        line = start().mainLayout.lineView;
        assertEquals(20, line.getStartX());
        assertEquals(500, line.getEndY());
    }

    @Test
    public void ballsMoveTheLineWithinTheirLimitsAndAreSaved() {
        DrawView line = start().mainLayout.lineView;
        // Start: x 350 is within 100 px of endX 400 and ignored; y 250 is taken.
        drag(window(app, MainLayout.MAIN_BUTTON_ID), 350, 250);
        assertEquals(100, line.startX);
        assertEquals(250, line.startY);
        // End: x 500 is taken; y 300 is within 100 px of startY 250 and ignored.
        drag(window(app, MainLayout.MAIN_BUTTON_2_ID), 500, 300);
        assertEquals(500, line.endX);
        // endY stays at its default of 400.
        assertEquals(400, line.endY);
        drag(window(app, MainLayout.MID_BUTTON), 10, 600);
        assertEquals(10, line.midX);
        assertEquals(600, line.midY);

        SharedPreferences prefs = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        assertEquals(250, prefs.getInt("startY", 0));
        assertEquals(500, prefs.getInt("endX", 0));
        assertEquals(600, prefs.getInt("midY", 0));
        // A new service reads the saved midX of 10 back.
        assertEquals(10, start().mainLayout.lineView.midX);
    }

    @Test
    public void lockKeepsTheLineWhileTheBallsMove() {
        MainLayout layout = start().mainLayout;
        View ball = window(app, MainLayout.MAIN_BUTTON_ID);
        // While locked, the ball's window follows the drag but the line's points stay as they are.
        layout.lockButton.performClick();
        assertEquals("Unlock", layout.lockButton.getText().toString());
        drag(ball, 30, 40);
        assertEquals(100, layout.lineView.startX);
        // The window's x is the ball's left edge, so adding half its width gives the centre, which
        // is the drag x of 30.
        assertEquals(30, ((WindowManager.LayoutParams) ball.getLayoutParams()).x + ball.getWidth() / 2);

        layout.lockButton.performClick();
        assertEquals("Lock", layout.lockButton.getText().toString());
        drag(ball, 30, 40);
        assertEquals(30, layout.lineView.startX);
    }

    @Test
    public void receiverStartsTheOverlayOnlyWhenAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent("com.zerocode.eightballline"));
        // Idling the main looper delivers the broadcast before the assertions.
        shadowOf(app.getMainLooper()).idle();
        // Without overlay permission the receiver shows a "start" toast and starts no service.
        assertEquals("start", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(EasyTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
