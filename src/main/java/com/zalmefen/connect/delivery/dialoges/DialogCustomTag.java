/*
 * A dialog for entering or editing a tag name. The text field is prefilled with the given name
 * when that name is non-empty, and the window resizes for the soft keyboard. Save passes the
 * entered text to the optional listener and closes the dialog, but only when the field is
 * non-empty; Cancel notifies the listener and closes.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalmefen.yahalah.R;

public class DialogCustomTag extends Dialog implements View.OnClickListener {

    private DialogCustomTagBtnClickListener clickListener;
    private EditText etTagName;

    public DialogCustomTag(@NonNull Context context,String tagName) {
        super(context,R.style.dialog_style_simple);
        setContentView(R.layout.dialog_custom_tag);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        contentInitialized(tagName);
    }


    private void contentInitialized(String tagName){
        etTagName= findViewById(R.id.et_tag_name);
        // A null or empty name leaves the field as the layout defines it.
        if(tagName !=null && tagName.length()>0)
            etTagName.setText(tagName);
        findViewById(R.id.btn_cancal).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                // The keyboard is hidden first, and any exception from that is caught so saving
                // still goes ahead.
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etTagName.getWindowToken(), 0);
                }catch (Exception e){
                    e.getStackTrace();
                }
                // TextUtils.isEmpty checks length only, so a name made of spaces passes. An empty
                // field shows an inline error and keeps the dialog open.
                if(!TextUtils.isEmpty(etTagName.getText().toString())) {
                    if (clickListener != null) clickListener.onSaveBtnClicked(etTagName.getText().toString());
                    dismiss();
                }else
                    etTagName.setError("Please enter tag name");
                break;
            case R.id.btn_cancal:
                if(clickListener != null) clickListener.onCancelBtnClicked();
                dismiss();
                break;
        }
    }

    /**
     * Without a listener both buttons still close the dialog, and Save does so only when text is
     * present.
     */
    public void setClickHandlingListener(DialogCustomTagBtnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface DialogCustomTagBtnClickListener{
        void onSaveBtnClicked(String name);
        void onCancelBtnClicked();
    }
}
