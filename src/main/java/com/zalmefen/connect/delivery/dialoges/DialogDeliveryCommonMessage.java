/*
 * A general message dialog on a shared layout, with an optional icon, title and description and
 * one or two buttons. One constructor takes the icon as a drawable and the other as a resource id;
 * both fill the views through setScreenViews. Each element whose input is missing is hidden,
 * except the primary button, which is always shown. A click on either button calls the optional
 * listener and then closes the dialog.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.yahalah.R;

public class DialogDeliveryCommonMessage extends Dialog implements View.OnClickListener {

    private DialogDeliveryBtnsClickListener clickListener;

    public DialogDeliveryCommonMessage(@NonNull Context context, Drawable icon, String title, String description, String primaryButtonText, String secondaryButtonText) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_delivery_general);

        setScreenViews(context, icon, 0,null,title,description, primaryButtonText, secondaryButtonText);
    }

    public DialogDeliveryCommonMessage(@NonNull Context context, int iconResId, String title, String description, String primaryButtonText, String secondaryButtonText) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_delivery_general);

        setScreenViews(context, null, iconResId,null,title,description, primaryButtonText, secondaryButtonText);
    }

    /**
     * Icon sources are applied in the order drawable, URL, resource id, so a non-zero resource id
     * wins over the others. The view is hidden only when all three are absent. Example: the
     * drawable constructor passes id 0, so the drawable stays and the view remains visible.
     */
    private void setScreenViews(Context context, Drawable icon, int iconResId, String iconUrl, String title, String description, String primaryButtonText, String secondaryButtonText) {

        Button btnPrimary = findViewById(R.id.btn_primary);
        btnPrimary.setOnClickListener(this);
        Button btnSecondary = findViewById(R.id.btn_secondary);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDescription = findViewById(R.id.tv_description);
        ImageView ivIcon = findViewById(R.id.iv_delivery_icon);

        if(icon != null){
            ivIcon.setImageDrawable(icon);
            ivIcon.setVisibility(View.VISIBLE);
        }

        if(iconUrl != null){
            EntertainerStaticMethods.loadSingleARGBImage(ivIcon, iconUrl);
            ivIcon.setVisibility(View.VISIBLE);
        }

        // A resource id of 0 hides the icon view, unless a drawable or an image was given.
        if (iconResId!=0) {
            ivIcon.setImageResource(iconResId);
            ivIcon.setVisibility(View.VISIBLE);
        }else if (icon == null && iconUrl == null)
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


        // With no secondary text the button is hidden and gets no click listener, which leaves a
        // single-button dialog.
        if(!TextUtils.isEmpty(secondaryButtonText)){
            btnSecondary.setVisibility(View.VISIBLE);
            btnSecondary.setText(secondaryButtonText);
            btnSecondary.setOnClickListener(this);
        }else
            btnSecondary.setVisibility(View.GONE);

        // Empty primary text keeps the label the layout gives the button; the button stays visible
        // and clickable.
        if(!TextUtils.isEmpty(primaryButtonText)){
            btnPrimary.setText(primaryButtonText);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it acts while the dialog is still showing. With no
        // listener, a click just closes the dialog.
        switch (v.getId()){
            case R.id.btn_primary:
                if(clickListener != null) clickListener.onPrimaryBtnClicked();
                this.dismiss();
                break;
            case R.id.btn_secondary:
                if(clickListener != null) clickListener.onSecondaryBtnClicked();
                this.dismiss();
                break;
        }
    }

    public void setClickHandlingListener(DialogDeliveryBtnsClickListener clickListener) {
        this.clickListener = clickListener;
    }



    public interface DialogDeliveryBtnsClickListener{
        void onPrimaryBtnClicked();
        public void onSecondaryBtnClicked();
    }

}
