/*
 * Static helpers that recolour views and drawables with a colour int. Most of them apply a colour
 * filter to a mutated drawable, so drawables loaded elsewhere from the same resource keep their
 * look. Others build StateListDrawables that swap between shapes for selected or checked states,
 * set status-bar colours, or tint a switch's track. No state is kept, and most helpers do nothing
 * when the target is null.
 */
package com.zalmefen.connect.delivery.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

public class ColorController {

    public static void changeProgressColor(ProgressBar progressBar, int color) {
        // SRC_ATOP paints the colour only where the spinner drawable is already drawn, keeping its
        // shape and transparency. Only the indeterminate drawable changes.
        if (progressBar != null)
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static void changeStatusBarColor(Activity mActivity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status-bar colour is applied only on API 21 and 22. On API 23 and above only
                // the flag is added here.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    window.setStatusBarColor(color);
                }
            }
        }
    }

    /**
     * Both drawables get the same colour, so checked and unchecked differ only by drawable shape.
     * The checked state must be added first because a StateListDrawable uses the first state set
     * that matches, and the empty set matches everything.
     */
    public static StateListDrawable getBottomTabSelector(Drawable selectedDrawable, Drawable unselectedDrawable, int color) {
        StateListDrawable imageStates = new StateListDrawable();

        selectedDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageStates.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);

        unselectedDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageStates.addState(new int[]{}, unselectedDrawable);

        imageStates.setBounds(0, 0, imageStates.getIntrinsicWidth(), imageStates.getIntrinsicHeight());
        return imageStates;
    }

    /**
     * A missing '#' is prepended before trimming, so "ff0000" parses as "#ff0000". Null or
     * unparsable input gives 0, which is fully transparent black.
     */
    private static int parseStringColor(String colorString) {
        int color = 0;
        try {
            if (colorString != null) {
                if (!colorString.startsWith("#"))
                    colorString = "#" + colorString;
                color = Color.parseColor(colorString.trim());
            }
        } catch (IllegalArgumentException iae) {
            color = 0;
        }
        return color;

    }

    public static void tabsIndicatorColor(TabLayout mTabs, int color) {
        if (mTabs != null)
            mTabs.setSelectedTabIndicatorColor(color);

    }

    /**
     * When selected, the view shows the red oval untinted. Otherwise it shows the white oval
     * filtered with ValColor, placed in the end slot on API 17 and above. Bounds are set here
     * because setCompoundDrawables draws a drawable only at the bounds it already has.
     */
    public static void tintAddRemoDrawableBgColor(Activity ctx, TextView txt, int ValColor) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.shape_red_ovel);
        states.addState(new int[]{android.R.attr.state_selected}, shape);
        GradientDrawable Unselectshape = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.shape_white_ovel);
        Unselectshape.setColorFilter(ValColor, PorterDuff.Mode.SRC_ATOP);
        states.addState(new int[]{-android.R.attr.state_selected}, Unselectshape);
        states.setBounds(0, 0, states.getIntrinsicWidth(), states.getIntrinsicHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txt.setCompoundDrawablesRelative(null, null, states, null);
        } else
            txt.setCompoundDrawables(null, null, states, null);
    }

    /**
     * This draws the same selected and unselected pair as a background. No bounds are set because
     * a background is sized to the view.
     */
    public static void tintAddRemoveImgBgColor(Activity ctx, ImageView img, int ValColor) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.shape_red_ovel);
        states.addState(new int[]{android.R.attr.state_selected}, shape);
        GradientDrawable Unselectshape = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.shape_white_ovel);
        Unselectshape.setColorFilter(ValColor, PorterDuff.Mode.SRC_ATOP);
        states.addState(new int[]{-android.R.attr.state_selected}, Unselectshape);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            img.setBackground(states);
        } else {
            img.setBackgroundDrawable(states);
        }
    }

    /**
     * The three overloads behave the same and do nothing for a null view.
     */
    public static void tintBackgroundColorToPrimaryColor(TextView view, int ValColor) {

        if (view != null)
            view.setBackgroundColor(ValColor);
    }

    public static void tintBackgroundColorToPrimaryColor(View view, int ValColor) {

        if (view != null)
            view.setBackgroundColor(ValColor);
    }

    public static void tintBackgroundColorToPrimaryColor(Button btn, int ValColor) {
        if (btn != null)
            btn.setBackgroundColor(ValColor);
    }

    /**
     * This helper and the four after it share one body. Each applies an SRC_ATOP filter to a
     * mutated copy and ignores null.
     */
    public static void tintBtnBGAPIFillColor(Drawable drwable, int ValColor) {
        if (drwable != null) {
            drwable.mutate().setColorFilter(ValColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintSelectedTabDrawable(Drawable drwable, int color) {
        if (drwable != null) {
            drwable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintDrawableToColor(Drawable unwrappedDrawable, int color) {
        if (unwrappedDrawable != null) {
            unwrappedDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintDrawableToPrimaryColor(Drawable unwrappedDrawable, int color) {
        if (unwrappedDrawable != null) {
            unwrappedDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintNavigationItemsColor(Drawable drawable, int Menucolor) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(Menucolor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The Button overload that follows does the same for buttons, and both are null-safe.
     */
    public static void tintTextColorToPrimaryColor(TextView txtView, int ValColor) {
        if (txtView != null) {
            txtView.setTextColor(ValColor);
        }
    }

    public static void tintTextColorToPrimaryColor(Button txtView, int ValColor) {
        if (txtView != null) {
            txtView.setTextColor(ValColor);

        }
    }

    /**
     * A zero colour leaves the switch untouched. Otherwise the thumb always turns off-gray
     * whatever its state, while the track shows primaryColor when checked and color_gray when
     * unchecked.
     */
    public static void tintSwitchColorToPrimaryColor(SwitchCompat switchBtn, int primaryColor) {
        if (primaryColor != 0) {
            if (switchBtn != null && switchBtn.getThumbDrawable() != null)
                switchBtn.getThumbDrawable().mutate().setColorFilter(ContextCompat.getColor(AppClass.getContext(), R.color.color_off_gray), PorterDuff.Mode.SRC_ATOP);

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
            };

            int[] colors = new int[]{
                    primaryColor,
                    ContextCompat.getColor(AppClass.getContext(), R.color.color_gray),
            };

            if (switchBtn != null && switchBtn.getTrackDrawable() != null) {
                switchBtn.setTrackTintList(new ColorStateList(states, colors));
            }
        }
    }

    /**
     * This does the same as the Activity overload, but for a dialog's own window.
     */
    public static void changeStatusBarColor(Dialog dialog, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    window.setStatusBarColor(color);
                }
            }
        }
    }

    /**
     * The start, top, end and bottom drawables are filtered in place without mutate. A null
     * textView throws. SRC_IN also scales each drawable's alpha by the colour's alpha, whereas
     * SRC_ATOP would keep it.
     */
    public static void tintTextViewDrawablesColor(TextView textView, int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null)
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
