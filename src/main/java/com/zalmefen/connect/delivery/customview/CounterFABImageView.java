/*
 * Draws the image first and then, over it, a filled circle with the count in bold white text.
 * setCount and setCountCircleColor both invalidate, so a change shows on the next draw. count
 * starts at -1, so there is no badge until a count is set.
 */
package com.zalmefen.connect.delivery.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The pending-orders bubble's image with a count badge in its top-end corner. A count below 0
 * hides the badge.
 */
public class CounterFABImageView extends AppCompatImageView {

    private int count = -1;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CounterFABImageView(Context context) {
        this(context, null);
    }

    public CounterFABImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCountCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count < 0) {
            return;
        }
        // The radius is a sixth of the shorter side: a 120 px view gets a 20 px badge centred 20
        // px in from its right and top edges.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius * 1.2f);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline to
        // centre the digits on cy. In the 120 px example the text size is 1.2 × 20 = 24 px.
        canvas.drawText(String.valueOf(count), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
