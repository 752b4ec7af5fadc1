/*
 * Shows a fixed explanation with a Continue button and a close icon, and both go through the one
 * click handler.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalmefen.yahalah.R;

/**
 * Explains what trying the app without a membership means. Continue hands on to the listener;
 * close just dismisses.
 */
public class DialogAskQuestionsExplanation extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onOpenLocationClick();
    }

    private final OnDialogClickListener listener;

    public DialogAskQuestionsExplanation(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog_style_simple);
        this.listener = listener;
        setContentView(R.layout.dialog_ask_questions_explanation);
        findViewById(R.id.btn_explanation_continue).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so the listener runs while the dialog is already closing;
        // with a null listener, Continue acts like close.
        dismiss();
        if (v.getId() == R.id.btn_explanation_continue && listener != null) {
            listener.onOpenLocationClick();
        }
    }
}
