/*
 * Edits one stored preference, keyed "prefix", through a text field that opens with the current
 * value.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.R;

/**
 * Developer dialog (only where BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED): sets or clears
 * the "prefix" preference that WebservicesLinks then uses as the whole API base URL.
 */
public class DialogChangePrefix extends Dialog implements View.OnClickListener {

    private final EditText etPrefix;

    public DialogChangePrefix(Context context) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_change_prefix);
        etPrefix = findViewById(R.id.et_prefix);
        String prefix = AppPreferences.getValueForKey(context, "prefix");
        // A missing value shows as an empty field rather than as the text null.
        etPrefix.setText(prefix == null ? "" : prefix);
        findViewById(R.id.btn_save_prefix).setOnClickListener(this);
        findViewById(R.id.btn_clear_prefix).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String prefix = etPrefix.getText().toString().trim();
        // Clear, or Save with only whitespace typed, both store an empty string, so typing "   "
        // clears the prefix; otherwise the trimmed text is saved. Either button then closes the
        // dialog.
        if (v.getId() == R.id.btn_clear_prefix || TextUtils.isEmpty(prefix)) {
            AppPreferences.setValueForKey(getContext(), "prefix", "");
        } else {
            AppPreferences.setValueForKey(getContext(), "prefix", prefix);
        }
        dismiss();
    }
}
