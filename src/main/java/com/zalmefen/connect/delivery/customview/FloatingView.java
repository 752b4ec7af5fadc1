/*
 * Keeps its own WindowManager.LayoutParams, anchored bottom-left: setup fills them from the
 * manager's Options, and drag handling edits them and pushes them with updateViewLayout. Both
 * touch callbacks feed track. Interception lets taps reach the child until the finger moves past
 * the touch slop, and then the bubble takes the gesture. While dragging, each move is reported to
 * the manager. On release the manager is told first, then the bubble snaps to a side, with up to
 * overMargin pixels hanging off the screen.
 */
package com.zalmefen.connect.delivery.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A bubble in its own overlay window. It is dragged with a finger and snaps to the nearer side
 * edge when released; a tap goes to its child. Position: x from the left, y from the bottom.
 */
public class FloatingView extends FrameLayout {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final int touchSlop;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;
    private int overMargin;
    private FloatingViewManager manager;

    /**
     * Package-private, so only FloatingViewManager creates it; setup must run before the view is
     * added to a window.
     */
    FloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        params = new WindowManager.LayoutParams();
        // Uses the overlay window type on Android 8.0 (O) and later, and TYPE_PHONE before that.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and input still go to the app beneath; no-limits lets the window
        // reach past the screen edge by overMargin.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
    }

    void setup(FloatingViewManager manager, FloatingViewManager.Options options) {
        this.manager = manager;
        overMargin = options.overMargin;
        params.width = options.floatingViewWidth;
        params.height = options.floatingViewHeight;
        params.x = clampX(options.floatingViewX);
        params.y = options.floatingViewY;
    }

    public WindowManager.LayoutParams getWindowsLayOutParams() {
        return params;
    }

    private int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int clampX(int x) {
        // With a 1080 px screen, a 150 px bubble and an overMargin of 20, x is clamped to the
        // range -20 to 950.
        int max = screenWidth() - params.width + overMargin;
        return Math.max(-overMargin, Math.min(x, max));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        // Once dragging starts, returning true takes the rest of the gesture from the child, which
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Consuming every event keeps move and up events coming here after a down on the bubble
        // itself.
        return true;
    }

    private void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The window position at touch down is the base, so each move sets an offset from
                // it instead of adding up per event.
                downX = params.x;
                downY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // A press becomes a drag only after moving farther than the touch slop, so small
                // jitter during a tap stays a tap.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = clampX(downX + (int) dx);
                    // y counts up from the bottom while raw y grows downward, so the finger's dy
                    // is subtracted; y never goes below 0.
                    params.y = Math.max(0, downY - (int) dy);
                    updateWindow();
                    manager.onFloatingViewMoved(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The trash check reads the drop point, so it comes before the snap.
                    manager.onFloatingViewReleased(this);
                    // Snaps by the bubble's centre: left of mid-screen goes to -overMargin,
                    // otherwise clampX(Integer.MAX_VALUE) gives the rightmost allowed x.
                    params.x = params.x + params.width / 2 < screenWidth() / 2
                            ? -overMargin : clampX(Integer.MAX_VALUE);
                    updateWindow();
                }
                break;
            default:
                break;
        }
    }

    private void updateWindow() {
        // updateViewLayout needs the view to be in the window manager, so a move before attaching
        // only changes params.
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, params);
        }
    }
}
