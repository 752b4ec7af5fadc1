/*
 * Holds the message and listener from construction and builds its views in onCreate.
 * showCommonDialog guards the show call against a finishing activity. The single click handler
 * tells the two buttons apart by view id.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

/**
 * A question with No and Yes; Yes tells the listener, both close the dialog.
 */
public class DialogCommonYesNo extends Dialog implements View.OnClickListener {
    private final String message;
    private final DialogYesNoSelection listener;

    public interface DialogYesNoSelection {
        void onYesSelected();
    }

    public DialogCommonYesNo(Context context, String message, DialogYesNoSelection listener) {
        super(context, R.style.dialog_style_simple);
        this.message = message;
        this.listener = listener;
    }

    /** Shows the dialog unless its activity is already finishing. */
    public void showCommonDialog() {
        Context context = getContext();
        // Unwraps nested context wrappers until an Activity turns up; if none does, the loop stops
        // at a non-wrapper and the dialog is shown anyway, since only a finishing Activity blocks
        // it.
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_yes_no);
        ((TextView) findViewById(R.id.tv_yes_no_message)).setText(message);
        findViewById(R.id.btn_yes_no_yes).setOnClickListener(this);
        findViewById(R.id.btn_yes_no_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, and the id check then lets only Yes call the listener, which
        // may be null.
        dismiss();
        if (v.getId() == R.id.btn_yes_no_yes && listener != null)
            listener.onYesSelected();
    }
}
