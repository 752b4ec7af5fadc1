/*
 * Shows the rate prompt and records the answer in app preferences. One static flag, raised in show
 * and lowered by the dismiss listener, tells other code whether any rate prompt is on screen. Each
 * button writes its preference key before it dismisses the dialog.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.R;

/**
 * Asks the user to rate the app. "Rate now" opens the store page and marks the user as having
 * rated ("is_user_rated"); "Later" starts the waiting period again ("last_date_time").
 */
public class DialogRateEntertainer extends Dialog implements View.OnClickListener {
    /**
     * Shared by every instance, so it tracks whether any rate dialog is showing, not just this
     * one.
     */
    private static boolean isShowing;

    public DialogRateEntertainer(Context context) {
        super(context, R.style.dialog_style_simple);
        // Lowering the flag in the dismiss listener covers both buttons and a cancel, since a
        // cancel also ends in a dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });
    }

    /** True while no rate dialog is on screen. */
    public static boolean isNotShowingRateDialog() {
        return !isShowing;
    }

    public static void showRateIt(Context context) {
        new DialogRateEntertainer(context).show();
    }

    @Override
    public void show() {
        isShowing = true;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform refuses
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);
        findViewById(R.id.btn_rate_now).setOnClickListener(this);
        findViewById(R.id.btn_rate_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v.getId() == R.id.btn_rate_now) {
            AppPreferences.setValueForKey(context, "is_user_rated", "true");
            Uri market = Uri.parse("market://details?id=" + context.getPackageName());
            // Tries the store app's market link first. When no app handles it, the same details
            // page opens over https instead.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, market).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            // The current time in milliseconds is stored as text, which restarts the wait from
            // now.
            AppPreferences.setValueForKey(context, "last_date_time", System.currentTimeMillis() + "");
        }
        dismiss();
    }
}
