/*
 * Shows draggable overlay windows over other apps for aiming a line: a full-screen layer that lets
 * touches through and holds the line-drawing view, three ball image buttons, and a Lock toggle
 * button. initiateAdView must run before initiateButtons, because loadSavedPoints and updateLines
 * use the lineView it inflates. Dragging a ball in onTouch moves its window and stores the ball
 * centre both in lineView and in the "myPref" preferences, so the line is restored at the same
 * place on the next start. The buttonParams field is shared. Each ball created replaces it, and
 * every drag rewrites its x and y before applying it to the dragged view.
 */
package com.game.eightball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import droidudes.eightballfree.R;

public class MainLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * View ids given to the overlay buttons. onTouch compares them with the touched view's id to
     * choose which line point a drag moves.
     */
    static final int MAIN_BUTTON_ID = 1211;
    static final int MAIN_BUTTON_2_ID = 1112;
    static final int MID_BUTTON = 1111;
    static final int ANGLE_BUTTON = 2526;

    /**
     * Id for the Lock button; its tag, not its id, is what onTouch reads.
     */
    static final int LOCK_BUTTON_ID = 1212;


    private LayoutInflater inflater;
    Context context;
    /**
     * Owning service; the constructor casts the context to it.
     */
    EasyTouchService service;

    private WindowManager wm;
    private WindowManager.LayoutParams buttonParams;
    private WindowManager.LayoutParams lineParams;
    private WindowManager.LayoutParams adParams;
    private ImageButton mainButton;
    private ImageButton mainButton2;
    private ImageButton midButton;

    DrawView lineView;
    public Button lockButton;
    Display mDisplay;

    private RelativeLayout addView;
    public Button adButton;

    /**
     * The context must be an EasyTouchService, or the cast below throws ClassCastException.
     */
    public MainLayout(Context context) {
        this.context = context;
        service = (EasyTouchService) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();

    }

    /**
     * Copies the saved points into lineView. The defaults must match the ones in initiateButtons,
     * or a fresh install would draw the line away from the balls. Needs lineView, so
     * initiateAdView must run first.
     */
    private void loadSavedPoints() {
        // Ball positions live in the "myPref" file, apart from the default preferences where
        // SettingActivity keeps line colour, size and alpha.
        SharedPreferences prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        lineView.setStartX(prefs.getInt("startX", 100));
        lineView.setStartY(prefs.getInt("startY", 100));
        lineView.setEndX(prefs.getInt("endX", 400));
        lineView.setEndY(prefs.getInt("endY", 400));
        lineView.setMidX(prefs.getInt("midX", 300));
        lineView.setMidY(prefs.getInt("midY", 300));
        lineView.setAngleX(prefs.getInt("angleX", 50));
        lineView.setAngleY(prefs.getInt("angleY", 50));
    }


    /**
     * Empty: the performClick call on ACTION_UP in onTouch lands here and does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Handles drags for every ball button. DOWN is consumed, UP is turned into a click, and MOVE
     * re-centres the window under the finger and updates the line point. Other actions return
     * false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the ad view are declined so they pass on unhandled.
        if (v.getId() == R.id.adView) {
            return false;
        }

        switch (event.getAction()) {
            // True is needed here, because a view that declines ACTION_DOWN receives no MOVE or UP
            // events for that gesture.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                v.performClick();
                return true;
            case MotionEvent.ACTION_MOVE:
                SharedPreferences prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Raw coordinates are screen positions, and with TOP|LEFT gravity the params are
                // offsets from the top-left. Subtracting half the size centres the ball: a finger
                // at (500, 800) on a 100x100 ball gives x=450, y=750.
                buttonParams.y = ((int) event.getRawY()) - (v.getHeight() / 2);
                buttonParams.x = ((int) event.getRawX()) - (v.getWidth() / 2);

                // The uncentred finger position is what becomes the line point, matching how
                // initiateMainButton centres a new ball on its saved point.
                int rawY = (int) event.getRawY();
                int rawX = (int) event.getRawX();

                // The angle point is updated unconditionally; the Lock state does not apply to it.
                if (v.getId() == ANGLE_BUTTON) {

                    lineView.setAngleX((int) event.getRawX());
                    lineView.setAngleY((int) event.getRawY());
                    prefsEditor.putInt("angleX", (int) event.getRawX());
                    prefsEditor.putInt("angleY", (int) event.getRawY());
                } else
                    //Middle ball
                    if (v.getId() == MID_BUTTON) {

                        // The middle ball is also not subject to the Lock or to any distance rule.
                        lineView.setMidX(rawX);
                        lineView.setMidY(rawY);
                        prefsEditor.putInt("midX", rawX);
                        prefsEditor.putInt("midY", rawY);
                    } else {
                        //Left top ball
                        if (v.getId() == MAIN_BUTTON_ID) {
                            // Tag 1 means locked (the button reads "Unlock"). Then the start point
                            // stays put, but the ball window still moves, because updateViewLayout
                            // below runs anyway.
                            if (!lockButton.getTag().equals(1)) {
                                // Start must stay more than 100 px left of and above the end,
                                // checked per axis. With endX 400, rawX 250 passes (300 > 250) but
                                // rawX 350 does not, so startX keeps its old value while startY
                                // may still change.
                                if (lineView.getEndX() - 100 > rawX) {
                                    lineView.setStartX(rawX);
                                    prefsEditor.putInt("startX", rawX);
                                }
                                if (lineView.getEndY() - 100 > rawY) {
                                    lineView.setStartY(rawY);
                                    prefsEditor.putInt("startY", rawY);
                                }
                            }

                            Log.i("MAIN_BUTTON_ID", "X: " + buttonParams.x + " Y: " + buttonParams.y);

                            //Right bottom ball
                        } else if (v.getId() == MAIN_BUTTON_2_ID) {
                            if (!lockButton.getTag().equals(1)) {
                                // Mirror of the start rule: each end coordinate must be more than
                                // 100 px past the start. With startX 100, rawX 250 is accepted and
                                // rawX 150 is not.
                                if (lineView.getStartX() + 100 < rawX) {
                                    lineView.setEndX(rawX);

                                    prefsEditor.putInt("endX", rawX);
                                }
                                if (lineView.getStartY() + 100 < rawY) {
                                    lineView.setEndY(rawY);
                                    prefsEditor.putInt("endY", rawY);
                                }

                            }
                            Log.i("MAIN_BUTTON_2_ID", "X: " + buttonParams.x + " Y: " + buttonParams.y);

                        }
                        Log.i("LINE VIEW", "X: " + lineView.startX + " Y: " + lineView.startY + "EX: " + lineView.endX + " EY: " + lineView.endY);
                    }
                // Written synchronously on every MOVE event, even when a rule above stored
                // nothing.
                prefsEditor.commit();

                // Redraws the line, then moves the dragged window to the new buttonParams
                // position.
                lineView.invalidate();
                wm.updateViewLayout(v, buttonParams);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Adds a full-screen overlay that is neither focusable nor touchable, so input reaches the app
     * underneath. It inflates back_view, keeps its lineView for the other methods, and returns the
     * added layout.
     */
    View initiateAdView() {

        adParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        // TYPE_APPLICATION_OVERLAY exists only from Android O, so older versions replace the
        // params with TYPE_SYSTEM_ALERT and the same flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            adParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);


        }
        adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        adParams.x = 0;
        adParams.y = 0;


        addView = (RelativeLayout) inflater.inflate(R.layout.back_view, null);
        // lineView stays null until this line runs; initiateBackView, initiateButtons and
        // updateLines all rely on it.
        lineView = addView.findViewById(R.id.lineView);

        wm.addView(addView, adParams);

        return addView;
    }

    /**
     * Builds lineParams but adds no window; returns the lineView made by initiateAdView.
     */
    View initiateBackView() {
        lineParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT);

        lineParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        // Before Android O the params switch to full screen as a TYPE_SYSTEM_OVERLAY with no
        // flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            lineParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    0, PixelFormat.TRANSLUCENT);


        }


        lineParams.gravity = Gravity.LEFT | Gravity.TOP;
        lineParams.x = 0;
        lineParams.y = 0;

        // This is null if initiateAdView has not run yet.
        return lineView;
    }

    /**
     * Creates the three balls from saved positions, then the Lock button, then copies the same
     * positions into lineView and redraws it. Needs initiateAdView to have run first.
     */
    void initiateButtons() {
        SharedPreferences prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        // Ball buttons are placed at the saved line points, with the same defaults loadSavedPoints
        // uses.
        mainButton = initiateMainButton(mainButton, prefs.getInt("startX", 100), prefs.getInt("startY", 100), MAIN_BUTTON_ID, R.drawable.upper_left);

        mainButton2 = initiateMainButton(mainButton2, prefs.getInt("endX", 400), prefs.getInt("endY", 400), MAIN_BUTTON_2_ID, R.drawable.lower_right);

        midButton = initiateMainButton(midButton, prefs.getInt("midX", 300), prefs.getInt("midY", 300), MID_BUTTON, R.drawable.mid);


        // The Lock button sits at the top centre, set by its gravity in initiateLockButton.
        lockButton = initiateLockButton(lockButton, 0, 0, LOCK_BUTTON_ID);
        loadSavedPoints();
        updateLines();
    }

    /**
     * Builds and adds the Lock toggle and returns it. The passed button is replaced by a new one.
     * Its tag starts at 0 (unlocked) and is read by onTouch.
     */
    Button initiateLockButton(Button currentB, int x, int y, int viewId) {
        currentB = new Button(context);
        currentB.setId(viewId);
        currentB.setTag(0);
        currentB.setText("Lock");
        // Alpha 3 out of 255 makes the background almost fully transparent, leaving mostly the
        // text visible.
        currentB.setBackgroundColor(Color.argb(3, 0, 0, 0));
        currentB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, so equals(1) compares values. Each click flips
                // it: 0 → 1 shows "Unlock", 1 → 0 shows "Lock".
                if (v.getTag().equals(1)) {
                    ((Button) v).setText("Lock");
                    v.setTag(0);
                } else {
                    ((Button) v).setText("Unlock");
                    v.setTag(1);
                }
            }
        });

        // NOT_TOUCH_MODAL sends touches outside the button to the windows behind it, and
        // NOT_FOCUSABLE keeps it from taking key input.
        WindowManager.LayoutParams lb = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,

                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            lb = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);


        }
        lb.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        wm.addView(currentB, lb);
        return currentB;
    }


    /**
     * Builds a ball ImageButton wired to onTouch, centres it on (x, y) and adds it as its own
     * window. buttonParams is reassigned on each call, so after initiateButtons it holds the
     * middle ball's params.
     */
    ImageButton initiateMainButton(ImageButton currentB, int x, int y, int viewId, int resID) {
        currentB = new ImageButton(context);
        currentB.setId(viewId);
        currentB.setOnTouchListener(this);
        currentB.setScaleType(ImageView.ScaleType.FIT_XY);
        currentB.setBackgroundResource(resID);
        currentB.setOnClickListener(this);
        buttonParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            buttonParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }


        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
        // A new view has width and height 0 before layout, so it is measured first to centre the
        // ball on (x, y), as a drag does.
        currentB.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For example, x=100 with a measured width of 60 gives params.x = 70, so the ball's centre
        // lands on the saved point.
        buttonParams.x = x - (currentB.getMeasuredWidth() / 2);
        buttonParams.y = y - (currentB.getMeasuredHeight() / 2);

        wm.addView(currentB, buttonParams);

        return currentB;
    }

    void removeAllLayouts() {
        // One try covers all removals: if one throws, the views after it stay attached. lineView
        // is inside addView, so removing addView removes it too.
        try {
            wm.removeViewImmediate(mainButton);
            wm.removeViewImmediate(mainButton2);
            wm.removeViewImmediate(midButton);
            wm.removeViewImmediate(lockButton);
            wm.removeViewImmediate(addView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shorthand that also applies the visibility to the full-screen layer.
     */
    void toggleHideAll(int visible) {
        toggleHideAll(visible, true);
    }

    /**
     * visible is a View visibility constant such as View.VISIBLE or View.GONE. With forHide false,
     * addView is left as it is while its lineView and the buttons still change. The first
     * exception stops the remaining calls and is only printed.
     */
    void toggleHideAll(int visible, boolean forHide) {
        try {
            if (addView != null && forHide) {
                addView.setVisibility(visible);
            }
            mainButton.setVisibility(visible);
            mainButton2.setVisibility(visible);
            midButton.setVisibility(visible);
            lineView.setVisibility(visible);
            lockButton.setVisibility(visible);
            // The ad button is set to GONE whatever visible is.
            adButton.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs and invalidates lineView so it redraws. SettingActivity calls this after saving
     * new line style settings.
     */
    public void updateLines() {
        Log.i("UpdateLines", "in the updateLines");
        lineView.invalidate();

    }
}
