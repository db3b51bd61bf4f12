/*
 * Drives SettingActivity, which binds to EasyTouchService, and checks its controls, how it saves
 * to the default SharedPreferences, the redrawn DrawView, and the hide/show and stop buttons
 * acting on the bound service. Native graphics mode makes Canvas drawing real, so pixel can read
 * back what DrawView painted with the saved colour, width and alpha. overlay lists the window
 * manager's views without the activity's own decor view, which leaves the service's overlay
 * windows.
 */
package com.game.eightball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    /**
     * DrawView reads the line settings from this same default preferences file each time it draws.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    SettingActivity launch() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling the main looper runs pending work such as the service binding, so mService is set
        // before the tests use it.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    static List<View> overlay(SettingActivity activity) {
        List<View> windows = new ArrayList<>(OverlayTest.windows(activity));
        windows.remove(activity.getWindow().getDecorView());
        return windows;
    }

    static int pixel(DrawView line, int x, int y) {
        // 600 by 600 covers the default points up to (400, 400); draw runs onDraw, which reads the
        // preferences at that moment.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void launchShowsControlsAndBindsTheOverlay() {
        SettingActivity activity = launch();
        // With nothing saved there are 9 colours and 15 sizes, and alpha starts at 255.
        assertEquals(9, activity.colorSpinner.getCount());
        assertEquals(15, activity.sizeSpinner.getCount());
        assertEquals(255, activity.alphaSeekbar.getProgress());
        assertNotNull(activity.mService);
        assertEquals(5, overlay(activity).size());
    }

    @Test
    public void saveStoresSettingsAndRedrawsTheLine() {
        SettingActivity activity = launch();
        activity.colorSpinner.setSelection(1);
        activity.sizeSpinner.setSelection(8);
        activity.alphaSeekbar.setProgress(128);
        // Index 1 saves "#ff0000", and size index 8 saves 9.
        activity.save.performClick();

        assertEquals("#ff0000", prefs.getString("lineColor", null));
        assertEquals(9, prefs.getInt("lineSize", 0));
        assertEquals(128, prefs.getInt("lineAlpha", 0));
        // On the default line from (100, 100) through (300, 300).
        int p = pixel(activity.mService.mainLayout.lineView, 200, 200);
        assertEquals(255, Color.red(p));
        assertEquals(0, Color.green(p));
        // A delta of 2 allows for rounding when alpha 128 is drawn into the bitmap.
        assertEquals(128, Color.alpha(p), 2);

        // A new activity sets its controls from the saved preferences.
        SettingActivity again = launch();
        assertEquals(1, again.colorSpinner.getSelectedItemPosition());
        assertEquals(8, again.sizeSpinner.getSelectedItemPosition());
        assertEquals(128, again.alphaSeekbar.getProgress());
    }

    @Test
    public void saveWithoutTheServiceStillStoresSettings() {
        // Binding is refused, so mService stays null, and saving must still write the preferences.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), EasyTouchService.class));
        SettingActivity activity = launch();
        assertNull(activity.mService);
        activity.alphaSeekbar.setProgress(64);
        activity.save.performClick();
        assertEquals(64, prefs.getInt("lineAlpha", 0));
    }

    @Test
    public void cancelFinishesWithoutSaving() {
        SettingActivity activity = launch();
        activity.alphaSeekbar.setProgress(7);
        activity.cancel.performClick();
        assertTrue(activity.isFinishing());
        // Cancel writes nothing, so the key is absent.
        assertFalse(prefs.contains("lineAlpha"));
    }

    @Test
    public void lineFollowsTheStartBall() {
        SettingActivity activity = launch();
        // Width 9 makes the line thick enough to hit exact pixels; it is written directly because
        // DrawView reads it at each draw.
        prefs.edit().putInt("lineSize", 9).commit();
        DrawView line = activity.mService.mainLayout.lineView;
        // (100, 100) is the default start point, so the line covers it.
        assertEquals(255, Color.alpha(pixel(line, 100, 100)));
        // The drag moves start to (100, 20), so the first segment runs to (300, 300); at x 200 it
        // is at y 20 + 280 × 100/200 = 160, while (100, 100) is now off the line.
        OverlayTest.drag(OverlayTest.window(activity, MainLayout.MAIN_BUTTON_ID), 100, 20);
        assertEquals(0, Color.alpha(pixel(line, 100, 100)));
        assertEquals(255, Color.alpha(pixel(line, 200, 160)));
    }

    @Test
    public void hideShowTogglesTheOverlay() {
        SettingActivity activity = launch();
        activity.hideShow.performClick();
        for (View v : overlay(activity)) {
            assertEquals(View.GONE, v.getVisibility());
        }
        // The line view is checked too, along with the windows.
        assertEquals(View.GONE, activity.mService.mainLayout.lineView.getVisibility());
        activity.hideShow.performClick();
        for (View v : overlay(activity)) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
    }

    @Test
    public void stopFinishesAndRemovesTheOverlay() {
        SettingActivity activity = launch();
        EasyTouchService service = activity.mService;
        activity.stop.performClick();
        // Idling lets the stop and removal of the windows run before the checks.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(overlay(activity).isEmpty());
        // The service stopped itself with stopSelf, after all its windows were removed.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
