/*
 * Aligns the start or end edge of one item with the padded edge of a horizontal list, building on
 * LinearSnapHelper. findSnapView picks the item, and calculateDistanceToFinalSnap says how far to
 * scroll. Other layouts fall back to the parent's choice of view, and the distance only ever has
 * an x part.
 */
package com.zalmefen.connect.utils;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest the start (Gravity.START) or the end (Gravity.END) edge of a horizontal
 * list to that edge, instead of to the centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;
    private OrientationHelper horizontalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // With START, an item whose decorated start is at 40 px beside 16 px of start padding
            // gives 24, which moves it onto the padding.
            out[0] = gravity == Gravity.END
                    ? helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding()
                    : helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally())
            return super.findSnapView(layoutManager);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        // START takes the first visible item and END the last; NO_POSITION means nothing is laid
        // out.
        int position = gravity == Gravity.END ? linearLayoutManager.findLastVisibleItemPosition() : linearLayoutManager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION)
            return null;
        View child = layoutManager.findViewByPosition(position);
        if (child == null)
            return null;
        // The edge item snaps back into view when at least half of it shows, else the next one.
        int visible = gravity == Gravity.END
                ? helper.getTotalSpace() - helper.getDecoratedStart(child)
                : helper.getDecoratedEnd(child);
        boolean atListEnd = gravity == Gravity.END ? position == 0 : position == layoutManager.getItemCount() - 1;
        // With START, a 200 px item whose decorated end is at 120 px shows 120 px, which is at
        // least 100, so it is kept; if it ends at 80 px, the next item is chosen instead. The item
        // at the list's far end is always kept, because no next item exists.
        if (visible >= helper.getDecoratedMeasurement(child) / 2 || atListEnd)
            return child;
        return layoutManager.findViewByPosition(gravity == Gravity.END ? position - 1 : position + 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null)
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }
}
