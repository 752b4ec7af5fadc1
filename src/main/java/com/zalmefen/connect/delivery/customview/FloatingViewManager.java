/*
 * Keeps at most one FloatingView and one trash ImageView, each in its own overlay window. The
 * bubble calls back on each drag move and on release. The trash window is made on the first move
 * and shows actionTrashIcon while the bubble's centre is over it, fixedTrashIcon otherwise; every
 * release removes it. The listener hears onTouchFinished on each release of a drag. After a drop
 * on the trash it also hears onFinishFloatingView, once the bubble is removed.
 */
package com.zalmefen.connect.delivery.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Adds a FloatingView to an overlay window and, when enabled, shows a trash target at the bottom
 * centre while it is dragged; dropping it there removes it and reports onFinishFloatingView.
 */
public class FloatingViewManager {

    /**
     * Placement of a new FloatingView (pixels; x from the left, y from the bottom).
     */
    public static class Options {
        public int overMargin;
        public int floatingViewX;
        public int floatingViewY;
        public int floatingViewWidth;
        public int floatingViewHeight;
    }

    private final Context context;
    private final WindowManager windowManager;
    private final FloatingViewListener listener;
    private FloatingView floatingView;
    private ImageView trashView;
    /**
     * Both icon ids are read on every move, so set them before the first drag.
     */
    private int fixedTrashIcon;
    private int actionTrashIcon;
    private boolean trashViewEnabled = true;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setFixedTrashIconImage(int drawableRes) {
        fixedTrashIcon = drawableRes;
    }

    public void setActionTrashIconImage(int drawableRes) {
        actionTrashIcon = drawableRes;
    }

    public void setTrashViewEnabled(boolean enabled) {
        trashViewEnabled = enabled;
        // Disabling also removes a trash window already on screen; after enabling, it shows again
        // only on the next move.
        if (!enabled) {
            removeTrash();
        }
    }

    public FloatingView getFloatingView() {
        return floatingView;
    }

    public void addViewToWindow(View view, Options options) {
        // Clears any earlier bubble and trash first, so only one bubble exists at a time.
        removeAllViewToWindow();
        floatingView = new FloatingView(context);
        // setup runs before addView, so the window is added with the size and position from
        // Options.
        floatingView.setup(this, options);
        floatingView.addView(view);
        windowManager.addView(floatingView, floatingView.getWindowsLayOutParams());
    }

    public void removeAllViewToWindow() {
        removeTrash();
        // The attachment check makes a second call, or a call before any bubble was added, remove
        // nothing.
        if (floatingView != null && floatingView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(floatingView);
        }
        floatingView = null;
    }

    void onFloatingViewMoved(FloatingView view) {
        if (!trashViewEnabled) {
            return;
        }
        // The trash is made on the first move only, so a tap without a drag never shows it.
        if (trashView == null) {
            trashView = new ImageView(context);
            trashView.setImageResource(fixedTrashIcon);
            // Not touchable, so the trash never takes touches and the drag stays with the bubble.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            windowManager.addView(trashView, params);
        }
        trashView.setImageResource(isOverTrash(view) ? actionTrashIcon : fixedTrashIcon);
    }

    void onFloatingViewReleased(FloatingView view) {
        // Worked out before removeTrash runs, because isOverTrash returns false once trashView is
        // null.
        boolean finishing = trashViewEnabled && isOverTrash(view);
        WindowManager.LayoutParams params = view.getWindowsLayOutParams();
        if (listener != null) {
            // Reports the drop point, since the bubble calls this before it snaps sideways.
            listener.onTouchFinished(finishing, params.x, params.y);
        }
        removeTrash();
        if (finishing) {
            // The bubble is removed before the listener is told, so the manager holds no bubble
            // when onFinishFloatingView runs.
            removeAllViewToWindow();
            if (listener != null) {
                listener.onFinishFloatingView();
            }
        }
    }

    /**
     * True when the bubble's centre lies inside the trash target (bottom centre of the screen).
     */
    private boolean isOverTrash(FloatingView view) {
        if (trashView == null) {
            return false;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int size = Math.max(trashView.getWidth(), view.getWindowsLayOutParams().width);
        WindowManager.LayoutParams params = view.getWindowsLayOutParams();
        // The zone is measured in the window's bottom-up y, 2*size wide around mid-screen and
        // 2*size tall from the bottom. With a 1080 px screen and a 150 px bubble wider than the
        // trash, it spans x 390 to 690 and y 0 to 300. A bubble at x 470, y 50 has its centre at
        // (545, 125), which is inside.
        Rect trash = new Rect(screenWidth / 2 - size, 0, screenWidth / 2 + size, 2 * size);
        return trash.contains(params.x + params.width / 2, params.y + params.height / 2);
    }

    private void removeTrash() {
        if (trashView != null && trashView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(trashView);
        }
        // Cleared even when not attached, so the next move builds a fresh trash window.
        trashView = null;
    }
}
