/*
 * Shows a non-cancelable success dialog after an offer redemption, with the estimated saving in
 * the user's currency. The constructor resolves merchant, outlet and offer IDs from whichever
 * model is present, fills the views, logs an open event and broadcasts smiles and saving updates.
 * The close button runs the post-redemption demographic and app-rating checks, then logs the close
 * and reports a redeem action unless the merchant is a tutorial. The share button builds share
 * text and a link and opens a SocialShareDialog, whose per-network callbacks log analytics and
 * broadcast a merchant update; the host must forward activity results through onActivityResult.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvitor.models.getaction.Action;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.dialoges.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.gamification.controller.player.PlayerController;
import com.zalmefen.connect.gamification.utils.CustomerInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SavingCongratulationDialog extends Dialog implements View.OnClickListener {

    private ModelSectionedOfferItem modelOfferItem;
    private SocialShareDialog socialShareDialog;
    private Activity activity;
    private String merchantName;
    private String currentMerchantID;
    private long currentOfferID;
    private long currentOutLetID;
    private Fragment fragment;
    private ModelOutletItem currentSelectedOutlet;
    private ModelMerchant merchantSelected;
    /**
     * Starts as "" so analytics never receives a null category; only the merchantSelected branch
     * overwrites it, so the outlet fallback leaves it empty.
     */
    private String analyticsCategoryCode = "";
    private final String redemption_code;
    private String selectedCategory;
    /**
     * Built once in the constructor and shared by setScreenViews and the share branch of onClick
     * so both format the amount the same way.
     */
    private DecimalFormat numberFormatter;
    private boolean isAppTutorial;
    private CustomerInfo customerInfo;

    public SavingCongratulationDialog(Activity activity, Fragment fragment, ModelOutletItem currentSelectedOutlet, ModelSectionedOfferItem modelSectionedOfferItem, ModelMerchant merchantSelected, CustomerInfo customerInfo, String redeemption_code, String smilesEarned) {
        super(activity, R.style.dialog_style_animation);
        // Must run before setScreenViews and the findViewById calls below, which look up views in
        // this layout.
        setContentView(R.layout.sharing_activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // English symbols give ASCII digits and a comma group separator whatever the device
        // locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        // The pattern has no fraction digits, so amounts are rounded to whole numbers, e.g.
        // 12345.6 becomes "12,346".
        numberFormatter = new DecimalFormat("###,###,###,###", symbols);

        this.activity = activity;
        this.fragment = fragment;
        this.redemption_code = redeemption_code;
        this.modelOfferItem = modelSectionedOfferItem;
        this.merchantSelected = merchantSelected;
        this.currentSelectedOutlet = currentSelectedOutlet;

        // Merchant data comes from merchantSelected first, otherwise from the outlet's merchant;
        // if neither exists, currentMerchantID and merchantName stay null and appear as "null" in
        // concatenated analytics strings.
        if (merchantSelected != null) {
            this.merchantName = merchantSelected.getName();
            this.currentMerchantID = "" + merchantSelected.getId();
            this.selectedCategory = merchantSelected.getCategory();
            if (selectedCategory != null) {
                this.analyticsCategoryCode = selectedCategory;
            }
        } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
            this.currentMerchantID = "" + currentSelectedOutlet.getMerchant().getId();
            this.merchantName = currentSelectedOutlet.getMerchant().getName();
            this.selectedCategory = currentSelectedOutlet.getMerchant().getCategory();
        }
        // modelSectionedOfferItem is dereferenced without a check, so it must be non-null.
        this.currentOfferID = modelSectionedOfferItem.getOffer_id();
        this.customerInfo = customerInfo;
        // Without an outlet, currentOutLetID keeps its default 0, which is what analytics and
        // player actions then receive.
        if (currentSelectedOutlet != null)
            this.currentOutLetID = currentSelectedOutlet.getId();

        if (merchantSelected != null) {
            this.isAppTutorial = merchantSelected.is_tutorial();
        }

        // Both calls read the fields assigned above, so they must come after them; pushEvents also
        // needs getSectionDetail() to be non-null.
        setScreenViews();
        pushEvents();

        EntertainerConstants.sendBroadcastForSmilesUpdate(getContext());
        EntertainerConstants.sendBroadcastForSavingUpdate(getContext());

        // Runs after setScreenViews has attached the click listener, so the share button is hidden
        // and only the close button is visible at first.
        View btn_share_success_screen = findViewById(R.id.btn_share_success_screen);
        btn_share_success_screen.setVisibility(View.GONE);
    }

    private void checkUserAppRate() {
        EntertainerStaticMethods.checkIfUserRatedApp(activity);
    }


    /**
     * Builds the event payload by string concatenation of merchant, offer, product SKU and outlet
     * IDs, and passes analyticsCategoryCode as the category.
     */
    private void pushEvents() {
        AnalyticsEventJsonHandler.logEvent(activity, "Redemption Success Card", "Open", "{\"merchant_id\":\"" + currentMerchantID + "\"," + "\"offerID\":\"" + currentOfferID + "\"," + "\"product_sku\":\"" + modelOfferItem.getSectionDetail().getProduct_sku() + "\"," + "\"outlet_id\":\"" + currentOutLetID + "\"}", true, analyticsCategoryCode, null);
    }

    private void sendMerchantUpdateBroadcast() {
        // A local broadcast reaches only receivers registered in this app process for this action
        // string.
        Intent intent = new Intent("com.zalmefen.yahalah.merchent.update");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void setScreenViews() {

        View btn_share_success_screen = findViewById(R.id.btn_share_success_screen);
        btn_share_success_screen.setOnClickListener(this);

        View iv_close_red_success = findViewById(R.id.iv_close_red_success);
        iv_close_red_success.setOnClickListener(this);

        TextView tvRedemtionPriceValue = findViewById(R.id.tvRedemtionPriceValue);
        TextView tv_earned_smile_success = findViewById(R.id.tv_earned_smile_success);
        TextView tv_and_earned_title = findViewById(R.id.tv_and_earned_title);
        tv_earned_smile_success.setVisibility(View.GONE);
        tv_and_earned_title.setVisibility(View.GONE);

        // A null or non-numeric estimate makes Double.valueOf throw; the exception is caught and
        // the price view keeps its layout text.
        try {
            double discountAmount = Double.valueOf(this.modelOfferItem.getSavings_estimate());
            String amount;
            // Positive amounts under one are shown as "1" instead of formatting to "0", e.g. 0.4
            // gives "1"; exactly 0 formats as "0".
            if (discountAmount < 1 && discountAmount > 0) {
                amount = "1";
            } else {
                amount = "" + numberFormatter.format(discountAmount);
            }
            // Produces "<amount> <currency name>", e.g. "12,346" followed by the currency name
            // from LoginUserInfo.
            tvRedemtionPriceValue.setText(String.format(Locale.getDefault(), "%s %s", amount, LoginUserInfo.getCurrencyName(activity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * socialShareDialog is null until the share button has been tapped, so results arriving
     * earlier are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (socialShareDialog != null) {
            socialShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_red_success) {
            try {
                // Both listener callbacks are empty, so the outcome of the demographic prompt does
                // not affect the steps that follow.
                EntertainerStaticMethods.isDemoGraphicsDialogShow(getContext(), "post_redemption", new DemographicVerificationListener() {
                    @Override
                    public void onDemographicVerified() {

                    }

                    @Override
                    public void onDemographicVerificationCanceled() {

                    }
                });
                checkUserAppRate();

                // Dismissing first does not stop the logging below, which only reads fields
                // already held by this instance.
                cancel();
                AnalyticsEventJsonHandler.logEvent(activity, "Redemption Success Card", "click_close", "{\"merchant_id\":\"" + currentMerchantID + "\"," + "\"offerID\":\"" + currentOfferID + "\"," + "\"product_sku\":\"" + modelOfferItem.getSectionDetail().getProduct_sku() + "\"," + "\"outlet_id\":\"" + currentOutLetID + "\"}", true, analyticsCategoryCode, null);
                GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - success", "success_redemption_share");
                // Tutorial merchants skip the player action; isAppTutorial is only set when
                // merchantSelected was given, so it stays false otherwise.
                if (!isAppTutorial) {
                    // The close path, like the share paths, reports getSavings_estimate_aed.
                    PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("redeem_offer", activity, "" + currentOfferID, "" + currentOutLetID, currentMerchantID, modelOfferItem.getSavings_estimate_aed(), customerInfo);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (view.getId() == R.id.btn_share_success_screen) {
            // Unlike the close event, this payload omits outlet_id and passes false as the fourth
            // argument.
            AnalyticsEventJsonHandler.logEvent(activity, "Redemption Success Card", "click_next", "{\"merchant_id\":\"" + currentMerchantID + "\"," + "\"product_sku\":\"" + modelOfferItem.getSectionDetail().getProduct_sku() + "\"," + "\"offerID\":\"" + currentOfferID + "\"}", false, analyticsCategoryCode, null);
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - success", "success_redemption_share");
            cancel();
            if (!isAppTutorial) {
                if (modelOfferItem != null) {
                    PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("redeem_offer", activity, "" + currentOfferID, "" + currentOutLetID, currentMerchantID, modelOfferItem.getSavings_estimate_aed(), customerInfo);
                }
            }
            // If modelOfferItem is null or the estimate fails to parse, merchantText stays "" and
            // price stays null.
            String merchantText = "";
            String price = null;
            if (modelOfferItem != null) {
                try {
                    double discountAmount = Double.valueOf(this.modelOfferItem.getSavings_estimate());
                    String amount;
                    // Same rounding rule as setScreenViews: positive values below one are shown as
                    // "1".
                    if (discountAmount < 1 && discountAmount > 0) {
                        amount = "1";
                    } else {
                        amount = "" + numberFormatter.format(discountAmount);
                    }
                    price = amount;
                    String outletName = "";
                    if (currentSelectedOutlet != null) {
                        outletName = currentSelectedOutlet.getName();

                    }
                    // Chinese text takes merchant and outlet before currency and amount
                    if (AppPreferences.getSystemLanguage(activity) != null && AppPreferences.getSystemLanguage(activity).equals("cn")) {
                        // Argument order must match the placeholders of the sharePostRedemtionText
                        // string resource for each language.
                        merchantText = String.format(getContext().getResources().getString(R.string.sharePostRedemtionText), merchantName, outletName, LoginUserInfo.getCurrencyName(getContext()), price);
                    } else {
                        // A null language preference also takes this branch.
                        merchantText = String.format(getContext().getResources().getString(R.string.sharePostRedemtionText), LoginUserInfo.getCurrencyName(getContext()), price, merchantName, outletName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The last placeholder is "<currency>_<price>"; when price is null, concatenation
            // yields "<currency>_null".
            String outletLink = String.format(WebservicesLinks.getSharePostRedemptionLink(), currentMerchantID, currentOutLetID, LoginUserInfo.getCurrencyName(getContext()) + "_" + price);
            Action action = PlayerController.getSingletonInstance().isActionContainInServerActionList(activity, "social_share");
            // "-1" is passed when the social_share action is not in the server action list.
            String points = "-1";
            if (action != null) {
                points = action.getPoints();
            }
            String merchantLogoLink = null;
            if (merchantSelected != null) {
                merchantLogoLink = merchantSelected.getLogo_url();
            }
            // Keeping the dialog in a field lets onActivityResult forward results to it.
            socialShareDialog = new SocialShareDialog(activity, fragment, merchantText, points, merchantLogoLink, outletLink, SocialShareDialog.SHARE_FROM_POST_REDEMPTION);
            socialShareDialog.setOnShareCompletedListener(new SocialShareDialog.OnShareCompleted() {
                @Override
                public void onSharedFacebook() {
                    try {
                        // The Facebook callback logs, pushes the screen event and broadcasts, but
                        // unlike the Twitter and WhatsApp callbacks it reports no player action.
                        AnalyticsEventJsonHandler.logEvent(activity, "Savings Breakdown", "share_redemption", "{\"reference_code\":\"" + redemption_code + "\"," + "\"network_type\":\"Facebook\"}", false, analyticsCategoryCode, null);
                        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - success", "facebook_redemption_share");
                        sendMerchantUpdateBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSharedTwitter() {
                    try {
                        if (modelOfferItem != null) {
                            // Reports a "share" action with the same offer, outlet, merchant and
                            // AED saving values that the redeem action uses.
                            PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", activity, "" + currentOfferID, "" + currentOutLetID, currentMerchantID, modelOfferItem.getSavings_estimate_aed(), customerInfo);
                        }
                        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - success", "twitter_redemption_share");
                        AnalyticsEventJsonHandler.logEvent(activity, "Savings Breakdown", "share_redemption", "{\"reference_code\":\"" + redemption_code + "\",\"network_type\":\"Twitter\"}", false, analyticsCategoryCode, null);
                        sendMerchantUpdateBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSharedWhatsApp() {
                    try {
                        if (modelOfferItem != null) {
                            PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", activity, "" + currentOfferID, "" + currentOutLetID, currentMerchantID, modelOfferItem.getSavings_estimate_aed(), customerInfo);
                        }
                        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - success", "whatsapp_redemption_share");
                        AnalyticsEventJsonHandler.logEvent(activity, "Savings Breakdown", "share_redemption", "{\"reference_code\":\"" + redemption_code + "\",\"network_type\":\"WhatsApp\"}", false, analyticsCategoryCode, null);
                        // Each share callback ends with the merchant-update broadcast; its try
                        // block keeps an exception in logging from propagating out of the
                        // callback.
                        sendMerchantUpdateBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shown after the listener is attached, so completions from the first share are
            // delivered.
            socialShareDialog.show();
        }
    }
}
