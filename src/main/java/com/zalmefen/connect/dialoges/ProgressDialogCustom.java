/*
 * A borderless, non-cancellable progress dialog. Back and outside touches don't close it, so the
 * code that shows it must dismiss it when the request ends.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.zalmefen.yahalah.R;

/**
 * A spinner shown while a request runs; it can't be cancelled unless the caller allows it.
 */
public class ProgressDialogCustom extends Dialog {
    public ProgressDialogCustom(Context context) {
        super(context, R.style.dialog_style_simple);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is dropped before setContentView. The transparent window background
        // leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_custom);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
