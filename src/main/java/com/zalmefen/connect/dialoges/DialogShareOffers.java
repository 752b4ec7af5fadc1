/*
 * Collects a friend's email for sharing the chosen offers. The constructor fills the header with
 * the total quantity, the merchant name and the category. Send checks the address, then hands it
 * and the unchanged selection map to the listener.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.yahalah.R;

import java.util.HashMap;

/**
 * Asks for the friend's email that the selected offers are pinged to, and hands it on with the
 * selection (offer id to count).
 */
public class DialogShareOffers extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final HashMap<Long, Integer> selectedOffers;
    private final OnShareSendListener listener;
    private final EditText etEmail;

    public interface OnShareSendListener {
        void onDoneClicked(String friendEmail, HashMap<Long, Integer> hashmapSelectedOffers);
    }

    public DialogShareOffers(Activity activity, ModelMerchant merchant, String category, HashMap<Long, Integer> selectedOffers, OnShareSendListener listener) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_share_offers);
        this.activity = activity;
        this.selectedOffers = selectedOffers;
        this.listener = listener;
        etEmail = findViewById(R.id.et_friend_email);
        // The count shown is the sum of the quantities, not the number of offers: {11→2, 12→1}
        // shows 3.
        int count = 0;
        for (Integer quantity : selectedOffers.values())
            count += quantity;
        ((TextView) findViewById(R.id.tv_share_offers_count)).setText(String.format(activity.getString(R.string.share_offers), "" + count));
        // With a null merchant, the name view keeps its layout text.
        if (merchant != null)
            ((TextView) findViewById(R.id.tv_merchent_name)).setText(merchant.getName());
        ((TextView) findViewById(R.id.tv_share_category)).setText(category);
        findViewById(R.id.btn_send_share).setOnClickListener(this);
        findViewById(R.id.iv_close_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_share) {
            dismiss();
        } else if (view.getId() == R.id.btn_send_share) {
            String email = etEmail.getText().toString().trim();
            // Patterns.EMAIL_ADDRESS must match the whole trimmed text. On a mismatch, an error
            // dialog opens over this one, which stays open so the user can try again.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                new DialogCommonError(activity, activity.getString(R.string.enter_valid_email)).show();
                return;
            }
            // Dismissing before the callback means the listener runs with this dialog already
            // closed. The listener is called without a null check, so one must be supplied.
            dismiss();
            listener.onDoneClicked(email, selectedOffers);
        }
    }
}
