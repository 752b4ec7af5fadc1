/*
 * Shows a merchant's total smiles balance with only a close control; closing calls the listener's
 * onCloseClicked and then cancels the dialog. The offer item is passed in but not displayed.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.yahalah.R;

import java.util.Locale;

public class DialogBuyBackOfferNoBalance extends Dialog implements View.OnClickListener {
    private OnBuyBackListener onBuyBackListener;

    public DialogBuyBackOfferNoBalance(Context context, ModelSectionedOfferItem offerItemSelected, ModelMerchant selectedMerchantObject
                , OnBuyBackListener onByBackListner) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_earn_back_offer_no_balance);
        this.onBuyBackListener = onByBackListner;
        setViews(offerItemSelected, selectedMerchantObject);
    }

    /**
     * The balance is written only when a merchant is given, for example 40 becomes "40 " plus the
     * smiles string; otherwise the layout's own text stays.
     */
    private void setViews(ModelSectionedOfferItem offerItemSelected, ModelMerchant selectedMerchantObject) {
        TextView tvTotalSmiles = findViewById(R.id.tv_total_smiles);
        findViewById(R.id.iv_close_buy_back).setOnClickListener(this);
        if (selectedMerchantObject != null) {
            tvTotalSmiles.setText(String.format(Locale.getDefault(),"%d %s", selectedMerchantObject.getSmiles_total_balance(),
                                getContext().getResources().getString(R.string.smiles)));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_buy_back) {
            // The listener is called without a null check before the dialog is cancelled.
            onBuyBackListener.onCloseClicked();
            cancel();
        }
    }

    public interface OnBuyBackListener {
        void onCloseClicked();
    }
}
