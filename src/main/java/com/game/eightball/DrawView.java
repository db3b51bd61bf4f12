package com.game.eightball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the guide line from the start point through the mid point to the end point, with the
 * colour, width and alpha that SettingActivity saves. The angle point is only stored.
 */
public class DrawView extends View {
    int startX, startY, endX, endY, midX, midY, angleX, angleY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read at each draw, so MainLayout.updateLines() shows newly saved settings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        paint.setColor(Color.parseColor(prefs.getString("lineColor", "#000000")));
        paint.setAlpha(prefs.getInt("lineAlpha", 255));
        paint.setStrokeWidth(prefs.getInt("lineSize", 0));
        canvas.drawLine(startX, startY, midX, midY, paint);
        canvas.drawLine(midX, midY, endX, endY, paint);
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void setMidX(int midX) {
        this.midX = midX;
    }

    public void setMidY(int midY) {
        this.midY = midY;
    }

    public void setAngleX(int angleX) {
        this.angleX = angleX;
    }

    public void setAngleY(int angleY) {
        this.angleY = angleY;
    }
}
