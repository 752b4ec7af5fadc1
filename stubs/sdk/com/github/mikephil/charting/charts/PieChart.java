// Part of the stand-in for the MPAndroidChart library (no registry serves it): a pie chart that
// draws its slices in proportion to their values, clockwise from the rotation angle, with an
// optional centre hole, a half-transparent ring around it and value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

/**
 * Draws the slices, hole, ring and labels, but unlike MPAndroidChart it does no touch rotation or
 * tap highlighting, so the rotation and highlight flags are stored and never read.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Only the low byte is used as the ring's alpha. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha & 0xff;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setRotationAngle(float degrees) {
        rotationAngle = degrees;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        RectF content = viewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0;
        for (PieEntry e : set.getEntries()) {
            total += e.getValue();
        }
        if (total <= 0) {
            return;
        }
        float gapDegrees = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = 360f * set.getEntries().get(i).getValue() / total * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, Math.max(0f, sweep - gapDegrees), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            float hole = radius * holeRadiusPercent / 100f;
            float ring = radius * Math.min(100f, holeRadiusPercent + 5f) / 100f;
            paint.setColor(holeColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, ring, paint);
            paint.setAlpha(255);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        if (data.getValueTextSize() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(data.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = drawHole ? radius * (1 + holeRadiusPercent / 100f) / 2f : radius * 0.7f;
            angle = rotationAngle;
            for (PieEntry e : set.getEntries()) {
                float sweep = 360f * e.getValue() / total * phaseY;
                double mid = Math.toRadians(angle + sweep / 2f);
                // In percent mode the stub adds the " %" sign itself, whereas MPAndroidChart only
                // turns the values into percentages and leaves the sign to a formatter.
                String label = usePercentValues
                        ? String.format(Locale.ENGLISH, "%.1f %%", e.getValue() / total * 100f)
                        : String.format(Locale.ENGLISH, "%.1f", e.getValue());
                canvas.drawText(label, cx + (float) Math.cos(mid) * labelRadius, cy + (float) Math.sin(mid) * labelRadius, paint);
                angle += sweep;
            }
        }
    }

    @Override
    protected void drawLegend(Canvas canvas, float x, float baseline) {
        // Draws one legend label for the whole set, in the first slice's colour, whereas
        // MPAndroidChart lists each slice.
        PieDataSet set = data.getDataSet();
        if (set.getLabel() != null && !set.getLabel().isEmpty()) {
            paint.setColor(set.getColor(0));
            canvas.drawText(set.getLabel(), x, baseline, paint);
        }
    }
}
