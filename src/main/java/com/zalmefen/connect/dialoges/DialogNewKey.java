package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalmefen.yahalah.R;

/**
 * Asks for an additional membership key. Submit hands a non-empty key on (onKeyEntered, by default
 * to the listener) and keeps the dialog open; the caller dismisses it once the key is accepted.
 */
public class DialogNewKey extends Dialog implements View.OnClickListener {

    public interface OnVIPKeySelected {
        void onVIPKeyEnterted(String newKey);
    }

    private final OnVIPKeySelected listener;
    private final EditText etKey;

    public DialogNewKey(Context context, OnVIPKeySelected listener) {
        super(context, R.style.dialog_style_simple);
        this.listener = listener;
        setContentView(R.layout.dialog_vip_key);
        etKey = findViewById(R.id.et_vip_key);
        findViewById(R.id.btn_submit_vip_key).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
            return;
        }
        String key = etKey.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            new DialogCommonError(getContext(), getContext().getString(R.string.vip_key_required)).show();
        } else {
            onKeyEntered(key);
        }
    }

    protected void onKeyEntered(String key) {
        if (listener != null) {
            listener.onVIPKeyEnterted(key);
        }
    }
}
