/*
 * Builds a one-button message dialog whose constructors only store the message, the optional title
 * and the optional listener. The views are filled in onCreate, so every value must be set before
 * the dialog is first shown. It uses the same message layout as the error dialog and shows its
 * title view only when a title is given.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

/**
 * A message with an optional title and one Done button, which closes the dialog and tells the
 * listener, if any.
 */
public class DialogCommonSuccess extends Dialog implements View.OnClickListener {
    private final String message;
    private String title;
    private OnDoneClickListener listener;

    public interface OnDoneClickListener {
        void onDoneClicked();
    }

    public DialogCommonSuccess(Context context, String message) {
        super(context, R.style.dialog_style_simple);
        this.message = message;
    }

    public DialogCommonSuccess(Context context, String message, String title) {
        this(context, message);
        this.title = title;
    }

    public DialogCommonSuccess(Context context, String message, OnDoneClickListener listener) {
        this(context, message);
        this.listener = listener;
    }

    public DialogCommonSuccess(Context context, String message, String title, OnDoneClickListener listener) {
        this(context, message, title);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_message);
        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        // A null or empty title leaves the title view at the layout's own visibility; only a
        // non-empty title is set and made visible.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, and without a listener the button only closes the
        // dialog.
        dismiss();
        if (listener != null)
            listener.onDoneClicked();
    }
}
