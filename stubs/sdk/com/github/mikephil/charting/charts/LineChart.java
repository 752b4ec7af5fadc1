// Part of the stand-in for the MPAndroidChart library (no registry serves it): a line chart that
// draws each data set as a straight or smoothed line with its point circles and value labels,
// scaled to the range of all points, with the enabled axis lines, grid lines and labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Both y axes share one scale here. It runs from the lowest to the highest point in four equal
 * steps, whereas MPAndroidChart scales each y axis on its own, with rounded label intervals and
 * space above and below the data. X labels and vertical grid lines also appear only at the two
 * edges, not at each label step as in the library.
 */
public class LineChart extends Chart<LineData> {

    private static final int GRID_STEPS = 4;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** There is no zoom here, so there is nothing to turn off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The whole x range is always in view (no zoom here), so there is nothing to move. */
    public void moveViewToX(float xValue) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        RectF bounds = data.getBounds();
        if (bounds == null) {
            return;
        }
        float minY = bounds.bottom;
        float maxY = bounds.top;
        if (maxY == minY) {
            minY -= 1;
            maxY += 1;
        }
        float minX = bounds.left;
        float rangeX = bounds.right - bounds.left;
        drawAxes(canvas, content, minY, maxY, minX, bounds.right);
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            List<Entry> entries = set.getEntries();
            float[] px = new float[entries.size()];
            float[] py = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                px[i] = rangeX == 0 ? content.centerX() : content.left + (e.getX() - minX) / rangeX * content.width();
                // The y animation grows each point up from minY, the lowest point. MPAndroidChart
                // instead multiplies each y by the phase, so its values grow from 0.
                float y = minY + (e.getY() - minY) * phaseY;
                py[i] = content.bottom - (y - minY) / (maxY - minY) * content.height();
            }
            Path path = new Path();
            for (int i = 0; i < px.length; i++) {
                if (i == 0) {
                    path.moveTo(px[i], py[i]);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (px[i - 1] + px[i]) / 2f;
                    path.cubicTo(midX, py[i - 1], midX, py[i], px[i], py[i]);
                } else {
                    path.lineTo(px[i], py[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < px.length; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px[i], py[i], dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px[i], py[i], dp(set.getCircleRadius()) / 2f, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    Entry e = entries.get(i);
                    // With no formatter set, the raw float is drawn, unlike MPAndroidChart, which
                    // falls back to a default formatter with rounded digits.
                    String label = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler)
                            : String.valueOf(e.getY());
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, px[i], py[i] - dp(set.getCircleRadius()) - dp(3), paint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas, RectF content, float minY, float maxY, float minX, float maxX) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        paint.setTextSize(dp(10));
        for (int i = 0; i <= GRID_STEPS; i++) {
            float y = content.bottom - content.height() * i / GRID_STEPS;
            String value = String.valueOf(minY + (maxY - minY) * i / GRID_STEPS);
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(value, content.left - dp(3), y, paint);
            }
            if (axisRight.isDrawLabelsEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(value, content.right + dp(3), y, paint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(minX), content.left, content.bottom + dp(12), paint);
            canvas.drawText(String.valueOf(maxX), content.right, content.bottom + dp(12), paint);
        }
    }

    @Override
    protected void drawLegend(Canvas canvas, float x, float baseline) {
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            canvas.drawText(set.getLabel(), x, baseline, paint);
            x += paint.measureText(set.getLabel()) + dp(10);
        }
    }
}
