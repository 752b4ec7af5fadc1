package com.zalmefen.connect.delivery.customview;

/**
 * Events of a FloatingView: dropped on the trash (finished), or released elsewhere.
 */
public interface FloatingViewListener {
    void onFinishFloatingView();

    void onTouchFinished(boolean isFinishing, int x, int y);
}
