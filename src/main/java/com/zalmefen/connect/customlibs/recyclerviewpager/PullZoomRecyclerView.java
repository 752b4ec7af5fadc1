/*
 * dispatchTouchEvent watches every gesture before the list sees it. Once the finger moves down
 * while the list cannot scroll further up, it takes the gesture over and sends the children one
 * cancel. While it holds the gesture, pullHeader resizes headerContainer and scales zoomView.
 * Lifting the finger, or moving back above the start point, calls pullHeader(0) to restore the set
 * height. setHeaderContainer and setHeaderHeight must both be called; until then the view behaves
 * as a plain list.
 */
package com.zalmefen.connect.customlibs.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView in a frame whose first row holds a header. Pulling down while the list is at its
 * top stretches the header container and scales the zoom view inside it; releasing restores the
 * header height.
 */
public class PullZoomRecyclerView extends FrameLayout {
    /**
     * Halves the finger travel: a 100 px drag stretches the header by 50 px.
     */
    private static final float FRICTION = 2.0f;
    private final RecyclerView recyclerView;
    private View zoomView;
    private View headerContainer;
    private int headerHeight;
    /**
     * -1 means no touch start has been recorded; the first move then serves as the start.
     */
    private float lastY = -1;
    private boolean zooming;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(View.generateViewId());
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(View headerContainer) {
        this.headerContainer = headerContainer;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A positive headerHeight is also required because pullHeader divides by it.
        if (headerContainer != null && headerHeight > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY < 0)
                        lastY = ev.getY();
                    // The pull is measured from the touch-down point, not from the last move, so
                    // the header height follows the total drag.
                    float pulled = (ev.getY() - lastY) / FRICTION;
                    // canScrollVertically(-1) being false means the list is already at its top.
                    if (pulled > 0 && !recyclerView.canScrollVertically(-1)) {
                        if (!zooming) {
                            // Sent only when zooming starts, so the list stops its own drag
                            // handling and does not scroll while the header stretches.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        zooming = true;
                        pullHeader((int) pulled);
                        // Returning true keeps this move away from the list.
                        return true;
                    } else if (zooming) {
                        zooming = false;
                        pullHeader(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (zooming) {
                        zooming = false;
                        pullHeader(0);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void pullHeader(int offset) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params == null)
            return;
        params.height = headerHeight + offset;
        headerContainer.setLayoutParams(params);
        if (zoomView != null && zoomView != headerContainer) {
            // Example: headerHeight 200 and offset 50 give a height of 250 and a scale of 1.25.
            // The container itself is never scaled, since it already grows in height.
            float scale = (headerHeight + offset) / (float) headerHeight;
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }
}
