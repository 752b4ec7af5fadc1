/*
 * Shows one offer in a dialog and sends a tap on the redeem button to a purchase, a hand-off to
 * the listener, a phone-ordered delivery redemption or a PIN-checked redemption.
 * setOfferDetailInfo must run before the dialog is shown, because every click path reads the
 * merchant, outlet and offer it stores. The listener must be set too, or the redeem button does
 * nothing. Online and offline redemptions both end in showSuccess, which records the code that the
 * Done button later passes to the listener. A transport failure during the online call falls back
 * to the offline store with the same prepared values.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.fargments.FragmentMerchantOffers;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.interfaces.InterfacePopupRedeemListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelRedeemptionResponce;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The offer popup of the merchant screen. A locked offer leads to its purchase; travel and merlin
 * offers are handed to their own redemption; any other offer is redeemed with the
 * merchant's PIN: online through the redemption API, or, for delivery offers (ordered by phone) and
 * without a connection, stored on the device and synced later. A redemption ends on its code and
 * the Done button, which hands the result to the listener.
 */
public class OfferDetailPopup extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private ModelMerchant merchant;
    private ModelOutletItem outlet;
    private ModelSectionedOfferItem offerItem;
    /**
     * Stays -1 until setOfferPositionForOfflineRedemption is called, and is passed as is to
     * onOfflineOfferRedeemed.
     */
    private int offerPosition = -1;
    private InterfacePopupRedeemListener listener;
    private EditText etPin;
    private TextView btnRedeem;
    private View llSuccess;
    private TextView tvRedemptionCode;
    /**
     * Set by showSuccess, and points and smilesEarned by an online reply, all read only when Done
     * is tapped; after an offline redemption points stays 0 and smilesEarned null.
     */
    private String redemptionCode;
    private String smilesEarned;
    private long points;

    public OfferDetailPopup(Activity activity) {
        super(activity, R.style.dialog_style_animation);
        this.activity = activity;
        // The content view must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.dialog_offer_detail);
        etPin = findViewById(R.id.et_merchant_pin);
        btnRedeem = findViewById(R.id.btn_redeem_offer);
        llSuccess = findViewById(R.id.ll_redemption_success);
        tvRedemptionCode = findViewById(R.id.tv_redemption_code);
        btnRedeem.setOnClickListener(this);
        // The Done and close buttons share this dialog's onClick, which tells the buttons apart by
        // view id.
        findViewById(R.id.btn_done_redemption).setOnClickListener(this);
        findViewById(R.id.iv_close_offer_detail).setOnClickListener(this);
    }

    /**
     * Expects a non-null offerItem, whose name is read at once; merchant and outlet may be null. A
     * locked offer gets the purchase label, a redeemed one a disabled button, and hand-over and
     * delivery offers need no PIN, so the field is hidden.
     */
    public void setOfferDetailInfo(ModelMerchant merchant, ModelOutletItem outlet, ModelSectionedOfferItem offerItem) {
        this.merchant = merchant;
        this.outlet = outlet;
        this.offerItem = offerItem;
        ((TextView) findViewById(R.id.tv_offer_name)).setText(offerItem.getName());
        if (merchant != null)
            ((TextView) findViewById(R.id.tv_merchent_name)).setText(merchant.getName());
        TextView tvDetail = findViewById(R.id.tv_offer_detail);
        // The sub-detail label wins; the savings estimate with the user's currency shows only when
        // the label is empty, and with neither the layout's text stays.
        if (!TextUtils.isEmpty(offerItem.getSub_detail_label()))
            tvDetail.setText(offerItem.getSub_detail_label());
        else if (!TextUtils.isEmpty(offerItem.getSavings_estimate()))
            tvDetail.setText(String.format(activity.getString(R.string.estimated_savings), offerItem.getSavings_estimate(), LoginUserInfo.getCurrencyName(activity)));
        if (isLocked()) {
            btnRedeem.setText(R.string.purchase_offer);
            etPin.setVisibility(View.GONE);
        } else if (offerItem.getRedeemability() == FragmentMerchantOffers.REDEEM_TYPE_REDEEMED) {
            btnRedeem.setText(R.string.already_redeemd);
            btnRedeem.setEnabled(false);
            etPin.setVisibility(View.GONE);
        } else if (isHandedOver() || isDeliveryOffer()) {
            etPin.setVisibility(View.GONE);
        }
    }

    public void setOfferPositionForOfflineRedemption(int position) {
        this.offerPosition = position;
    }

    public void setOnDoneButtonClickedListener(InterfacePopupRedeemListener listener) {
        this.listener = listener;
    }

    private boolean isLocked() {
        // Locked only when non-redeemable and not pinged; a pinged non-redeemable offer goes down
        // the redeem paths instead.
        return offerItem.getRedeemability() == FragmentMerchantOffers.REDEEM_TYPE_NON_REDEEMABLE && !offerItem.is_pinged();
    }

    private boolean isDeliveryOffer() {
        return offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_delivery_section();
    }

    private boolean hasMerlinUrl() {
        // The merlin URL is looked up by the outlet id as a string key, e.g. outlet 42 reads key
        // "42"; without an outlet there is no merlin case.
        return outlet != null && offerItem.getOutletMerlinUrls() != null
                && !TextUtils.isEmpty(offerItem.getOutletMerlinUrls().get(outlet.getId() + ""));
    }

    /** Offers redeemed on another screen: travel booking and merlin pages. */
    private boolean isHandedOver() {
        return offerItem.isRequiredBooking() || hasMerlinUrl();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_offer_detail) {
            dismiss();
        } else if (view.getId() == R.id.btn_done_redemption) {
            dismiss();
            if (listener != null) {
                // The fourth argument is always null here.
                listener.onDoneSuccessBtnClicked(offerItem, points, null, redemptionCode, smilesEarned);
                listener.onRefreshMerchant();
            }
        } else if (view.getId() == R.id.btn_redeem_offer) {
            onRedeemClicked();
        }
    }

    private void onRedeemClicked() {
        // Without a listener no redeem path runs, which also keeps redeemOffline's listener call
        // from meeting null.
        if (listener == null)
            return;
        // Order matters: the locked, booking, merlin and delivery checks come before the PIN
        // check, so those offers never need a PIN.
        if (isLocked()) {
            dismiss();
            listener.onPurchaseBtnClicked(offerItem);
        } else if (offerItem.isRequiredBooking()) {
            dismiss();
            listener.onDoYahalaTravelRedemption(offerItem);
        } else if (hasMerlinUrl()) {
            dismiss();
            listener.onDoMerlinRedemption(offerItem);
        } else if (isDeliveryOffer()) {
            // For delivery the listener is asked to watch call state and the redemption is stored
            // locally at once, with or without a connection, before the dialer opens.
            listener.onRegisterCallStateListenerDeliverySync();
            redeemOffline();
            if (outlet != null && !TextUtils.isEmpty(outlet.getDelivery_telephone())) {
                // A dial intent that no app handles throws; the exception is swallowed so the
                // redemption already stored still shows its code.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + outlet.getDelivery_telephone().trim())));
                } catch (Exception ignored) {
                }
            }
        } else if (merchant != null && !TextUtils.isEmpty(merchant.getMerchant_pin())
                && !merchant.getMerchant_pin().equals(etPin.getText().toString().trim())) {
            // Reached when the merchant has a PIN and the trimmed entry differs, e.g. PIN 1234
            // accepts " 1234 " but rejects 1235; a merchant with no PIN accepts any entry.
            new DialogCommonError(activity, activity.getString(R.string.wrong_merchant_pin)).show();
        } else if (ConnectionDetector.checkInternetConnection(activity)) {
            // Only with a connection is the API tried; otherwise the redemption is stored for
            // later sync.
            redeemOnline();
        } else {
            redeemOffline();
        }
    }

    /** The fields of one redemption, under the keys of the redemption and sync APIs. */
    private ModelRedeemptionValues makeRedemption() {
        ModelRedeemptionValues values = new ModelRedeemptionValues();
        values.setOffer_id("" + offerItem.getOffer_id());
        values.setOutlet_id(outlet != null ? "" + outlet.getId() : "");
        values.setMerchant_id(merchant != null ? "" + merchant.getId() : "");
        values.setQuantity("1");
        values.setIsshared(offerItem.is_pinged() ? "1" : "0");
        String lat = AppPreferences.getDeviceLatitude(activity), lng = AppPreferences.getDeviceLongitude(activity);
        values.setLat(lat != null ? lat : "");
        values.setLng(lng != null ? lng : "");
        // The local reference is the first 8 characters of a random UUID, upper-cased, e.g.
        // 3f2a9c1b becomes 3F2A9C1B; a second random UUID serves as the transaction id.
        values.setRedeemption_ref_no(UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ENGLISH));
        values.setTransaction_id(UUID.randomUUID().toString());
        values.setProduct_id(offerItem.getSectionDetail() != null ? "" + offerItem.getSectionDetail().getProduct_id() : "");
        values.setTime_zone(TimeZone.getDefault().getID());
        // Local wall-clock time, paired with the zone id set just above; the ENGLISH locale keeps
        // the digits ASCII under an Arabic default locale.
        values.setRedemption_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        return values;
    }

    private void redeemOnline() {
        ModelRedeemptionValues values = makeRedemption();
        Map<String, String> params = new HashMap<>();
        // Common API params are copied first and turned into strings, so the redemption fields put
        // after them override any key with the same name.
        for (Map.Entry<String, ?> entry : LoginUserInfo.getCommonApisParams(activity).entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("offer_id", values.getOffer_id());
        params.put("outlet_id", values.getOutlet_id());
        params.put("merchant_id", values.getMerchant_id());
        params.put("quantity", values.getQuantity());
        params.put("is_shared", values.getIsshared());
        params.put("latitude", values.getLat());
        params.put("longitude", values.getLng());
        params.put("transaction_id", values.getTransaction_id());
        params.put("product_id", values.getProduct_id());
        params.put("time_zone", values.getTime_zone());
        params.put("redemption_time", values.getRedemption_time());
        // The trimmed PIN as typed goes to the server even when no local PIN check applied.
        params.put("merchant_pin", etPin.getText().toString().trim());
        ApisRequestManager.hitRedeemOfferApi(params, true, new VolleyRequestListener() {
            // Created in requestStarted and cancelled in each ending callback; the null checks
            // cover an ending that comes without a start.
            ProgressDialogCustom progress;

            @Override
            public void requestStarted() {
                progress = new ProgressDialogCustom(activity);
                progress.show();
            }

            @Override
            public void requestCompleted(Object response) {
                if (progress != null)
                    progress.cancel();
                // A reply of another type, or one without success and data, shows the server
                // message if there is one, else nothing, and leaves the dialog open for another
                // try.
                ModelRedeemptionResponce redemption = response instanceof ModelRedeemptionResponce ? (ModelRedeemptionResponce) response : null;
                if (redemption != null && redemption.isSuccess() && redemption.getData() != null) {
                    points = redemption.getData().getPoints();
                    smilesEarned = redemption.getData().getSmiles_earned();
                    // The offer object is marked redeemed in place, so any list holding that
                    // object sees the change.
                    offerItem.setRedeemability(FragmentMerchantOffers.REDEEM_TYPE_REDEEMED);
                    showSuccess(redemption.getData().getRedemption_code());
                } else if (redemption != null && !TextUtils.isEmpty(redemption.getMessage())) {
                    new DialogCommonError(activity, redemption.getMessage()).show();
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                if (progress != null)
                    progress.cancel();
                if (errorResponce != null && !TextUtils.isEmpty(errorResponce.getMessage()))
                    new DialogCommonError(activity, errorResponce.getMessage()).show();
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (progress != null)
                    progress.cancel();
                // A transport failure stores the same values, transaction id included, for the
                // offline sync; an error reply above only shows its message.
                redeemOffline(values);
            }
        });
    }

    /** Stores the redemption for ThreadSyncOfflineRedeemptions and shows its local code. */
    private void redeemOffline() {
        redeemOffline(makeRedemption());
    }

    private void redeemOffline(ModelRedeemptionValues values) {
        // The database handler is initialised with the application context before each write.
        EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
        EntertainerDatabaseHandler.insertORUpdateObject(ModelRedeemptionValues.class, values);
        offerItem.setRedeemability(FragmentMerchantOffers.REDEEM_TYPE_REDEEMED);
        // Needs a non-null listener; both callers get here only after onRedeemClicked checked it.
        listener.onOfflineOfferRedeemed(offerPosition, offerItem);
        // Offline, the code shown is the local reference number made in makeRedemption.
        showSuccess(values.getRedeemption_ref_no());
    }

    private void showSuccess(String code) {
        // Hiding the PIN field and redeem button stops a second redemption from this dialog; only
        // Done and close remain.
        redemptionCode = code;
        etPin.setVisibility(View.GONE);
        btnRedeem.setVisibility(View.GONE);
        llSuccess.setVisibility(View.VISIBLE);
        tvRedemptionCode.setText(code);
    }
}
