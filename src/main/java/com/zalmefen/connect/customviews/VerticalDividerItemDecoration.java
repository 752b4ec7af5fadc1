/*
 * getItemOffsets reserves size pixels to the right of each item except the adapter's last. onDraw
 * fills that gap with a rectangle in the paint colour, running from the list's top padding to its
 * bottom padding. The Builder supplies the settings and defaults to a light grey and to one dp
 * rounded to whole pixels.
 */
package com.zalmefen.connect.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical line (a gap in the given colour) after each item of a horizontal list, except the
 * last one.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    private VerticalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, get no gap, and neither does
        // the last item.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1)
            outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A colour value of 0 (fully transparent) draws nothing, but getItemOffsets still reserves
        // the gap.
        if (paint.getColor() == 0)
            return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1)
                continue;
            // Adding translationX makes the line follow an item while it animates sideways.
            int left = child.getRight() + (int) child.getTranslationX();
            c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
        }
    }

    public static class Builder {
        private int color = 0xFFDDDDDD;
        private int size;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            // One dp in whole pixels: density 1.5 rounds to 2 px, and max keeps the width at 1 px
            // or more.
            size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(int sizeResId) {
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
