/*
 * Keeps the position the list last settled on and, when a scroll comes to rest on a different
 * item, calls each listener with the old and new positions. This works only with a
 * LinearLayoutManager.
 */
package com.zalmefen.connect.customlibs.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView shown as pages. When scrolling settles on another page, each
 * registered listener receives the old and the new page position.
 */
public class RecyclerViewSnap extends RecyclerView {
    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    /**
     * Starts at 0, so settling on item 0 for the first time reports nothing.
     */
    private int currentPosition = 0;

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    public RecyclerViewSnap(Context context) {
        this(context, null);
    }

    public RecyclerViewSnap(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // The first fully visible item counts as the page; when none fits completely, the
            // first partly visible item is used.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == NO_POSITION)
                position = layoutManager.findFirstVisibleItemPosition();
            if (position != NO_POSITION && position != currentPosition) {
                int oldPosition = currentPosition;
                currentPosition = position;
                // Listeners are called in the order added, and one added twice is called twice.
                for (OnPageChangedListener listener : pageChangedListeners)
                    listener.OnPageChanged(oldPosition, position);
            }
        }
    }
}
