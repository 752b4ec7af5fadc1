/*
 * Draws a full grey ring and over it a green arc whose sweep is the progress share of 360 degrees,
 * starting at the top and running clockwise. setProgress clamps the value and requests a redraw,
 * and onDraw recomputes the bounds from the current view size each time.
 */
package com.zalmefen.connect.gamification.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress, from 0 to 100. */
public class CircleProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp converted to pixels by screen density, e.g. density 2 gives an 8 px
        // stroke for both paints.
        float width = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(Color.parseColor("#E0E0E0"));
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(width);
        fill.setColor(Color.parseColor("#2E9E44"));
    }

    public void setProgress(float progress) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0. invalidate schedules onDraw with
        // the new value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke, because a stroke is centred on the oval's edge and would
        // otherwise be clipped at the view border; an 8 px stroke gives a 4 px inset.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // A start angle of -90 degrees is twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90
        // degrees, a quarter of the ring.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, fill);
    }
}
