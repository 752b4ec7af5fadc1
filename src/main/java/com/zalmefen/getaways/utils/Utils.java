package com.zalmefen.getaways.utils;

import android.content.Context;
import android.view.View;

public class Utils {
    public static boolean IS_ANALYTICS_ENABLED = true;

    /** Moves a view's content below the status bar on screens that draw under it. */
    public static void setStatusBarTopPaddingToView(Context context, View view) {
        if (context == null || view == null) return;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
