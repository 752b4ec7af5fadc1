/*
 * Moves the last child, when there are at least two children, up and down with translationY. A
 * translation of 0 shows the panel fully and the layout's height pushes it below the bottom edge.
 * setPanelState stores the target state and animates there over 250 ms. Through the animation
 * callbacks it reports a slide fraction on each frame and the callback for the reached state at
 * the end. onLayout applies the offset for the stored state again whenever the bounds change, so a
 * resized layout keeps the panel in place without animating.
 */
package com.zalmefen.connect.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose first child is the main content and whose second child is a panel that slides
 * up over it from the bottom edge. The panel starts collapsed (out of sight); setPanelState moves
 * it, and the listener hears each move and the state reached.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    private static final int SLIDE_MS = 250;
    private PanelState panelState = PanelState.COLLAPSED;
    private PanelSlideListener panelSlideListener;

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    private View getPanel() {
        // With fewer than two children there is no panel, and both onLayout and setPanelState
        // return without doing anything.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null && changed)
            panel.setTranslationY(offsetFor(panelState, panel));
    }

    private float offsetFor(PanelState state, View panel) {
        // Before the layout has been measured its height is 0, so the panel's own height is used
        // instead.
        int height = getHeight() > 0 ? getHeight() : panel.getHeight();
        switch (state) {
            case EXPANDED:
                return 0;
            case ANCHORED:
                // Anchored is halfway: in an 800 px layout the panel sits 400 px down.
                return height / 2f;
            default:
                // COLLAPSED and HIDDEN both push the panel a full height down, out of sight.
                return height;
        }
    }

    public void setPanelState(final PanelState state) {
        panelState = state;
        final View panel = getPanel();
        if (panel == null)
            return;
        // HIDDEN sets GONE at once, before the animation runs, and any other state makes the panel
        // visible again.
        panel.setVisibility(state == PanelState.HIDDEN ? View.GONE : View.VISIBLE);
        panel.animate().translationY(offsetFor(state, panel)).setDuration(SLIDE_MS)
                .setUpdateListener(animation -> {
                    // The slide offset is 1 minus translation over height, giving 1 for expanded,
                    // 0.5 for anchored and 0 for collapsed. A translation of 200 in an 800 px
                    // layout gives 0.75. The height check avoids dividing by zero.
                    if (panelSlideListener != null && getHeight() > 0)
                        panelSlideListener.onPanelSlide(panel, 1f - panel.getTranslationY() / getHeight());
                })
                .withEndAction(() -> {
                    if (panelSlideListener == null)
                        return;
                    // Switches on the state captured by this call, not the field, which a later
                    // setPanelState may already have changed.
                    switch (state) {
                        case EXPANDED:
                            panelSlideListener.onPanelExpanded(panel);
                            break;
                        case ANCHORED:
                            panelSlideListener.onPanelAnchored(panel);
                            break;
                        case HIDDEN:
                            panelSlideListener.onPanelHidden(panel);
                            break;
                        default:
                            panelSlideListener.onPanelCollapsed(panel);
                    }
                });
    }
}
