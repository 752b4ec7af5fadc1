/*
 * Confirms a completed purchase, showing the new smiles balance, worked out locally from the
 * merchant's balance and the offer's burn value, along with the offer and merchant names. Back and
 * outside touches cannot cancel it, so only the close control, which first notifies the listener,
 * dismisses it.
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

public class DialogBuyBackOfferSuccess extends Dialog implements View.OnClickListener {
    private OnBuyBackSuccessDialogListener onBuyBackListener;
    private ModelSectionedOfferItem offerItem;
    private ModelMerchant merchantItem;

    public DialogBuyBackOfferSuccess(Context context, ModelSectionedOfferItem offerItemSelected, ModelMerchant merchantItem
                , OnBuyBackSuccessDialogListener onByBackListener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_earn_back_offer_success);
        // Both flags are set so the user must press close, which guarantees the listener hears
        // about the dismissal.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.offerItem = offerItemSelected;
        this.onBuyBackListener = onByBackListener;
        this.merchantItem = merchantItem;
        setViews(offerItemSelected, merchantItem);
    }

    /**
     * With a balance of 120 and a burn value of 50 it returns 70. With a burn value of 150, more
     * than the balance, it returns the balance of 120 unchanged. It reads both fields directly,
     * and setViews calls it only when the offer and merchant are non-null.
     */
    private int getNewBalance(){
        if(offerItem.getSmiles_burn_value() > merchantItem.getSmiles_total_balance()){
            return merchantItem.getSmiles_total_balance();
        }else{
            if( (merchantItem.getSmiles_total_balance() - offerItem.getSmiles_burn_value()) >=0){
                return (merchantItem.getSmiles_total_balance() - offerItem.getSmiles_burn_value());
            }else {
                return 0;
            }
        }
    }

    private void setViews(ModelSectionedOfferItem offerItemSelected, ModelMerchant selectedMerchantObject) {
        TextView tvNewBalance = findViewById(R.id.tv_bb_new_smile_balance);
        TextView tvMerchantName = findViewById(R.id.tv_merchent_name);
        TextView tvOfferName = findViewById(R.id.tv_offer_name);
        findViewById(R.id.iv_close_buy_back).setOnClickListener(this);
        // The new balance and offer name need both objects, since getNewBalance reads the merchant
        // as well.
        if (offerItemSelected != null && selectedMerchantObject !=null) {
            tvNewBalance.setText(String.format(Locale.getDefault(),"%d %s", getNewBalance(),
                    getContext().getResources().getString(R.string.smiles)));
            tvOfferName.setText(offerItemSelected.getName());
        }
        // The merchant name is set on its own check, independent of the offer.
        if(selectedMerchantObject!=null && selectedMerchantObject.getName()!=null){
            tvMerchantName.setText(selectedMerchantObject.getName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_buy_back) {
            onBuyBackListener.onCloseClicked();
            cancel();
        }
    }

    public interface OnBuyBackSuccessDialogListener {
        void onCloseClicked();
    }
}
