package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

/**
 * Asks the user to confirm the legal drinking age before "cheers" offers of a location are
 * unlocked (the location id names them). Confirm is enabled only once the box is ticked, and then tells the listener.
 */
public class DialogAcceptCheersRule extends Dialog implements View.OnClickListener {

    public interface OnCheersDateAcceptListener {
        void onDOBConfirmed();
    }

    private final OnCheersDateAcceptListener listener;

    public DialogAcceptCheersRule(Context context, String locationId, OnCheersDateAcceptListener listener) {
        super(context, R.style.dialog_style_simple);
        this.listener = listener;
        setContentView(R.layout.dialog_accept_cheers_rule);
        final View btnConfirm = findViewById(R.id.btn_cheers_confirm);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_cheers_age)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnConfirm.setEnabled(isChecked);
            }
        });
        ((TextView) findViewById(R.id.tv_cheers_rule)).setText(R.string.cheers_rule_message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_cheers_confirm && listener != null) {
            listener.onDOBConfirmed();
        }
    }
}
