package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

/**
 * An error message with one button, which closes the dialog and tells the listener, if any.
 */
public class DialogCommonError extends Dialog implements View.OnClickListener {
    private final CharSequence message;
    private String buttonText;
    private OnDoneClickListner listener;

    public interface OnDoneClickListner {
        void onDoneClicked();
    }

    /** The message may be styled text (e.g. from Html.fromHtml). */
    public DialogCommonError(Context context, CharSequence message) {
        super(context, R.style.dialog_style_simple);
        this.message = message;
    }

    public DialogCommonError(Context context, String message, OnDoneClickListner listener) {
        this(context, message);
        this.listener = listener;
    }

    /** With a button text of its own; cancelable says whether back or an outside touch closes it. */
    public DialogCommonError(Context context, String message, String buttonText, boolean cancelable) {
        this(context, message);
        this.buttonText = buttonText;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** Shows the dialog unless its activity is already finishing. */
    public void showCommonDialog() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_message);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        Button done = findViewById(R.id.btn_dialog_done);
        if (buttonText != null)
            done.setText(buttonText);
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null)
            listener.onDoneClicked();
    }
}
