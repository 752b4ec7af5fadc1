/*
 * Tracks a sideways drag on the row and moves the last child's translationX within the range
 * openOffset() allows. On release it settles the row open or closed with an animation.
 * onInterceptTouchEvent watches each gesture until it passes the touch slop, then takes it over so
 * that onTouchEvent receives the rest. Both methods share downX and startTranslation, which DOWN
 * sets and MOVE reads.
 */
package com.zalmefen.connect.delivery.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose top (last) child slides sideways to uncover the actions in the child below it.
 * A swipe past half the actions' width opens the row; close() slides it back.
 */
public class ListItemSwipeLayout extends FrameLayout {

    /**
     * Sideways distance in pixels, scaled for the device, that a finger must travel before the
     * gesture counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    /**
     * Surface translation when the finger went down; each MOVE adds the finger's travel to it, so
     * dragging an open row starts from its open position.
     */
    private float startTranslation;
    private boolean swiping;

    public ListItemSwipeLayout(Context context) {
        this(context, null);
    }

    public ListItemSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The last child is drawn on top, so it is the one that slides; null when the layout is empty.
     */
    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * How far the surface may slide: the width of the actions under it, towards the start side.
     */
    private int openOffset() {
        View actions = getChildCount() > 1 ? getChildAt(0) : null;
        int width = actions == null ? 0 : actions.getWidth();
        // Negative in left-to-right layouts so the surface moves left: actions 300 px wide give
        // -300, or 300 in right-to-left.
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? width : -width;
    }

    private void open(boolean animate) {
        slideTo(openOffset(), animate);
    }

    public void close(boolean animate) {
        slideTo(0, animate);
    }

    private void slideTo(float x, boolean animate) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        if (animate) {
            surface.animate().translationX(x).setDuration(200).start();
        } else {
            surface.setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = surface() == null ? 0 : surface().getTranslationX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    swiping = true;
                    // Stops the parent from intercepting the rest of this gesture once this row
                    // owns it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = surface();
        if (surface == null) {
            return false;
        }
        int open = openOffset();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With open = -300, downX = 200 and the finger now at 50, x = 0 + 50 - 200 = -150;
                // the clamp keeps x between open and 0, so a longer drag stops at -300.
                float x = startTranslation + event.getX() - downX;
                surface.setTranslationX(open < 0 ? Math.max(open, Math.min(0, x)) : Math.min(open, Math.max(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // A surface at exactly half, such as -150 of -300, closes because the test is
                // strictly greater.
                if (Math.abs(surface.getTranslationX()) > Math.abs(open) / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return false;
        }
    }
}
