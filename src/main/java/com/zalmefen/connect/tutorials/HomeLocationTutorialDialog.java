/*
 * Shows a dialog with an animated arrow image and an OK button; pressing OK calls the optional
 * OnDoneListener and then cancels the dialog.
 */
package com.zalmefen.connect.tutorials;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.zalmefen.yahalah.R;

public class HomeLocationTutorialDialog extends Dialog implements android.view.View.OnClickListener {
    private Button btnOk;
    private OnDoneListener onDoneListener;

    /** constructor **/
    public HomeLocationTutorialDialog(Context context, OnDoneListener onDoneListener) {
        super(context, R.style.dialog_guide);
        setContentView(R.layout.dialog_home_location_tutorial);
        // A failure to find the arrow or load its animation is caught, so the dialog still opens
        // without the animation.
        try {
            ImageView ivArrow = findViewById(R.id.iv_arrow_location);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_too_fro);
            ivArrow.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.onDoneListener = onDoneListener;
        btnOk = findViewById(R.id.btn_next_ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference; only the OK button has this listener.
        if (v == btnOk) {
            if (onDoneListener != null) {
                onDoneListener.onOkClicked();
            }
            // Cancels after the callback, so the listener runs while the dialog is still showing.
            cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // Listener to send data back to activity on done click
    public interface OnDoneListener {
        /**
         * Called once per OK press, before the dialog is cancelled.
         */
        void onOkClicked();
    }
}
