/*
 * Confirmation dialog for buying an offer with smiles at a merchant. It shows the merchant's
 * balance, the smiles required and the offer and merchant names. The buy button sends the request
 * through ApisRequestManager.doBuyBackOfferCall while a progress dialog is shown. A successful
 * response reports to the listener and cancels this dialog; a failed one shows the server message
 * in DialogCommonError and keeps the dialog open. The close button notifies the listener and then
 * cancels. The listener is called without a null check.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelBuyBackOfferResponse;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.yahalah.R;

import java.util.Locale;

public class DialogBuyBackOffer extends Dialog implements View.OnClickListener {
    private OnBuyBackListener onBuyBackListener;
    private ModelSectionedOfferItem offerItem;
    private ModelMerchant merchantObject;

    public DialogBuyBackOffer(Context context, ModelSectionedOfferItem offerItemSelected, ModelMerchant selectedMerchantObject
                , OnBuyBackListener onByBackListner) {
        // setContentView must run before setViews, which looks up views in this layout.
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_earn_back_offer);
        this.offerItem = offerItemSelected;
        this.merchantObject = selectedMerchantObject;
        this.onBuyBackListener = onByBackListner;
        setViews(offerItemSelected, selectedMerchantObject);
    }


    private void doBuyBackCall() {
        ApisRequestManager.doBuyBackOfferCall(getContext(), offerItem, merchantObject, new VolleyRequestListener() {
            // Created lazily on the first requestStarted; each doBuyBackCall makes a new listener
            // and so its own progress dialog.
            ProgressDialogCustom progressBarCall;

            @Override
            public void requestStarted() {
                if (progressBarCall == null) {
                    progressBarCall = new ProgressDialogCustom(getContext());
                }
                progressBarCall.show();
            }

            @Override
            public void requestCompleted(Object response) {
                // Only a ModelBuyBackOfferResponse is acted on; null or any other type just closes
                // the progress dialog and leaves this dialog open.
                if (response != null && response instanceof ModelBuyBackOfferResponse) {
                    ModelBuyBackOfferResponse buyBackResponse = (ModelBuyBackOfferResponse) response;
                    // getData() is dereferenced directly, so a response of this type is expected
                    // to carry data.
                    if (buyBackResponse.getData().isSuccess()) {
                        onBuyBackListener.onOfferBoughtSuccessfully(offerItem, merchantObject);
                        cancel();
                    } else {
                        new DialogCommonError(getContext(), buyBackResponse.getMessage()).show();
                    }
                }
                // The progress dialog is closed after the outcome is handled, whether or not the
                // response was usable.
                if (progressBarCall != null) {
                    progressBarCall.cancel();
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                // On a network error only the progress dialog closes; no message is shown and the
                // dialog stays open for another try.
                if (progressBarCall != null) {
                    progressBarCall.cancel();
                }
            }
        });
    }

    /**
     * The balance and required-smiles lines are filled only when the offer is non-null, and the
     * balance line then reads the merchant without a check, so an offer needs a merchant. A
     * balance of 250 gives "250 " plus the smiles string. The user_smiles_to_buy resource is used
     * as a format pattern filled with the burn value as text.
     */
    private void setViews(ModelSectionedOfferItem offerItemSelected, ModelMerchant selectedMerchantObject) {
        TextView tvTotalSmiles = findViewById(R.id.tv_total_smiles);
        TextView tvSmilesRequired = findViewById(R.id.tv_smiles_required);
        TextView tvMerchantName = findViewById(R.id.tv_merchent_name);
        TextView tvOfferName = findViewById(R.id.tv_offer_name);
        findViewById(R.id.btn_buy_offer_by_smiles).setOnClickListener(this);
        findViewById(R.id.iv_close_buy_back).setOnClickListener(this);
        if (offerItemSelected != null) {
            tvTotalSmiles.setText(String.format(Locale.getDefault(),"%d %s", selectedMerchantObject.getSmiles_total_balance(),
                    getContext().getResources().getString(R.string.smiles)));
            tvOfferName.setText(offerItemSelected.getName());
            tvSmilesRequired.setText(String.format(Locale.getDefault(),
                    getContext().getResources().getString(R.string.user_smiles_to_buy), String.valueOf(offerItemSelected.getSmiles_burn_value())));
        }
        // The merchant name is set on its own check, so it can show even without an offer.
        if (selectedMerchantObject != null && selectedMerchantObject.getName() != null) {
            tvMerchantName.setText(selectedMerchantObject.getName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_buy_offer_by_smiles) {
            doBuyBackCall();
        } else if (view.getId() == R.id.iv_close_buy_back) {
            onBuyBackListener.onCloseClicked();
            cancel();
        }
    }

    public interface OnBuyBackListener {
        void onCloseClicked();

        void onOfferBoughtSuccessfully(ModelSectionedOfferItem offerItem, ModelMerchant selectedMerchantObject);
    }
}
