/*
 * onDrawOver finds the nearest row at or before the first visible one whose view type the adapter
 * marks as pinned. getPinnedView gives it a private ViewHolder that is not attached to the list
 * and measures it to the list's width. The header is then drawn at the top, shifted up while the
 * next pinned row's top is inside its height. pinnedHolder and pinnedPosition cache that holder
 * between frames.
 */
package com.zalmefen.connect.customlibs.stickyrecyclerdecorator;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the last row above the top of the list whose view type the adapter pins drawn over the
 * top edge, pushed up by the next pinned row as it arrives.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = -1;

    public interface PinnedHeaderAdapter {
        boolean isPinnedViewType(int viewType);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0)
            return;
        PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter) adapter;
        // If the first child has no adapter position (-1), the search loop below does not run and
        // nothing is drawn.
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = -1;
        for (int i = firstPosition; i >= 0; i--) {
            if (pinnedAdapter.isPinnedViewType(adapter.getItemViewType(i))) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition < 0)
            return;
        View header = getPinnedView(parent, adapter, headerPosition);
        int offset = 0;
        // Only the first pinned row after the top child is checked, since it is the one that can
        // push the header.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && pinnedAdapter.isPinnedViewType(adapter.getItemViewType(position))) {
                // Example: header height 60 and next pinned row top 40 give offset -20, so the
                // header is drawn 20 px higher.
                if (child.getTop() < header.getHeight())
                    offset = child.getTop() - header.getHeight();
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private View getPinnedView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // The holder is rebound only when the pinned position or view type changes, and a new one
        // is created only when the type changes.
        if (pinnedHolder == null || pinnedHolder.getItemViewType() != viewType || pinnedPosition != position) {
            if (pinnedHolder == null || pinnedHolder.getItemViewType() != viewType)
                pinnedHolder = adapter.createViewHolder(parent, viewType);
            adapter.bindViewHolder(pinnedHolder, position);
            pinnedPosition = position;
            View view = pinnedHolder.itemView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A fixed layout height is used exactly; otherwise the header may take up to the
            // list's height.
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return pinnedHolder.itemView;
    }
}
