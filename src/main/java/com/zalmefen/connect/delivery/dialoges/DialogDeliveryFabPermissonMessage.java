/*
 * A message dialog on the shared delivery layout that keeps the calling Activity and a parent
 * View, so the primary button can hand both back to its listener. The constructor shows or hides
 * the icon, title, description and secondary button from its arguments; the icon comes from a
 * drawable only. The primary button notifies the optional listener and closes the dialog, while
 * the secondary button only closes it, with no callback.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalmefen.yahalah.R;

public class DialogDeliveryFabPermissonMessage extends Dialog implements View.OnClickListener {

    private Activity callingActivity;
    private DialogDeliveryBtnsClickListener clickListener;
    private View parentView;
    /**
     * Kept as a field, unlike the other views, so setButtonColor can reach it after construction.
     */
    Button btnPrimary;

    public DialogDeliveryFabPermissonMessage(@NonNull Activity activity, View parView, Drawable icon, String title, String description, String primaryButtonText, String secondaryButtonText) {
        super(activity, R.style.dialog_style_simple);
        this.callingActivity = activity;
        setContentView(R.layout.dialog_delivery_general);
        this.parentView = parView;

        btnPrimary = findViewById(R.id.btn_primary);
        btnPrimary.setOnClickListener(this);
        Button btnSecondary = findViewById(R.id.btn_secondary);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDescription = findViewById(R.id.tv_description);
        ImageView ivIcon = findViewById(R.id.iv_delivery_icon);

        if(icon != null){
            ivIcon.setImageDrawable(icon);
            ivIcon.setVisibility(View.VISIBLE);
        }else
            ivIcon.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }else
            tvTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(description)) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(description);
        }else
            tvDescription.setVisibility(View.GONE);


        if(!TextUtils.isEmpty(secondaryButtonText)){
            btnSecondary.setVisibility(View.VISIBLE);
            btnSecondary.setText(secondaryButtonText);
            btnSecondary.setOnClickListener(this);
        }else
            btnSecondary.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(primaryButtonText)){
            btnPrimary.setText(primaryButtonText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_primary:
                // The stored activity and view are passed back unchanged, which lets the listener
                // act on the screen that opened the dialog.
                if(clickListener != null) clickListener.onPrimaryBtnClicked(callingActivity, parentView);
                this.dismiss();
                break;
            case R.id.btn_secondary:
                this.dismiss();
                break;
        }
    }

    public void setClickHandlingListener(DialogDeliveryBtnsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gives the primary button a solid background colour; it can be called any time after
     * construction, before or while the dialog shows.
     */
    public void setButtonColor(int color){
        if(btnPrimary != null)
            btnPrimary.setBackgroundColor(color);
    }

    public interface DialogDeliveryBtnsClickListener{
        void onPrimaryBtnClicked(Activity callingActivity, View parentView);
    }

}
