/*
 * Shows the user's redemption history as an expandable list grouped by month, requested through
 * ApisRequestManager when the view is created and again on pull-to-refresh. onViewCreated binds
 * the views and then calls loadData, whose callback stores the response in redemptionHistoryModel,
 * rebuilds the adapter, expands every group and fills in the totals. Tapping a row opens a detail
 * dialog for that redemption from the stored model, and the adapter's share callback builds a
 * localized message and link and opens a SocialShareDialog, which also receives the results
 * forwarded by onActivityResult. Tracking events are sent on open, on row clicks and on each
 * completed share.
 */
package com.zalmefen.connect.moretabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvitor.models.getaction.Action;
import com.zalmefen.connect.adaptors.RedemptionHistoryExpandleAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.gamification.controller.player.PlayerController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RedemptionHistoryFragment extends Fragment implements ExpandableListView.OnChildClickListener, RedemptionHistoryExpandleAdaptor.ShareRedemptionClickListener {

    /**
     * Empty-state view, shown only when the loaded month list is empty and always toggled opposite
     * to llTotalRedeemed.
     */
    private View includerNoRedeemsOffers;
    private ExpandableListView listViewExpendableList;
    private RedemptionHistoryExpandleAdaptor listViewExpendableAdaptor;
    private TextView totalOffersRedeemed_value, totalOffersRedeemed;
    private View progressBarHistory, llTotalRedeemed;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Last successful response, null until the first one arrives; onChildClick ignores taps while
     * it is null. It is replaced only when getSuccess is true, so a failed refresh keeps the
     * previous data on screen.
     */
    private RedemptionHistoryModel redemptionHistoryModel;
    /**
     * Kept in a field so onActivityResult can hand results to the share dialog that was opened
     * most recently.
     */
    private SocialShareDialog socialShareDialog;

    /**
     * Initial load only; the pull-to-refresh path calls loadRedeemsOffers directly and relies on
     * the swipe indicator instead of the progress bar.
     */
    private void loadData() {
        progressBarHistory.setVisibility(View.VISIBLE);
        loadRedeemsOffers();
    }

    @SuppressLint("InlinedApi")
    private void loadRedeemsOffers() {
        // Both the success and the error callback stop the swipe indicator and hide the progress
        // bar, so either outcome ends the loading state.
        ApisRequestManager.hitListReedemOffersApi(new VolleyRequestListener() {
            @Override
            public void requestStarted() {
                super.requestStarted();
            }

            @Override
            public void requestCompleted(Object responce) {
                super.requestCompleted(responce);
                swipeLayout.setRefreshing(false);
                progressBarHistory.setVisibility(View.GONE);
                // A null response only clears the loading indicators and leaves the current list
                // as it is.
                if (responce != null) {
                    try {
                        // A response of another type, or missing data, throws here and lands in
                        // the catch below, which only prints the trace and leaves the previous
                        // list in place.
                        RedemptionHistoryModel loadedModel = (RedemptionHistoryModel) responce;
                        if (loadedModel.getSuccess()) {
                            redemptionHistoryModel = loadedModel;
                            // With no months the empty view replaces the total row, but the
                            // adapter is still rebuilt below so rows from an earlier load
                            // disappear.
                            if (redemptionHistoryModel.getData().getMonthWiseRedemmptions()
                                    .size() == 0) {
                                includerNoRedeemsOffers.setVisibility(View.VISIBLE);
                                llTotalRedeemed.setVisibility(View.GONE);
                            } else {
                                includerNoRedeemsOffers.setVisibility(View.GONE);
                                llTotalRedeemed.setVisibility(View.VISIBLE);
                            }
                            // A fresh adapter is built on every successful load instead of
                            // updating the old one; the fragment passes itself so share taps come
                            // back to OnShareRedemptionClick.
                            listViewExpendableAdaptor = new RedemptionHistoryExpandleAdaptor(
                                    getContext(), redemptionHistoryModel,
                                    RedemptionHistoryFragment.this);
                            listViewExpendableList.setAdapter(listViewExpendableAdaptor);
                            listViewExpendableList.setOnChildClickListener(
                                    RedemptionHistoryFragment.this);
                            // Expands every month group so each redemption is visible without
                            // tapping its header.
                            for (int i = 0; i < listViewExpendableAdaptor.getGroupCount(); i++) {
                                listViewExpendableList.expandGroup(i);
                            }
                            totalOffersRedeemed_value.setText(
                                    String.valueOf(
                                            redemptionHistoryModel.getData().getTotalRedemptions()
                                    )
                            );

                            // The current year from the response is the single format argument of
                            // the total_offers_redeemed string.
                            totalOffersRedeemed.setText(
                                    String.format(getContext().getString(R.string.total_offers_redeemed),
                                            String.valueOf(redemptionHistoryModel.getData().getCurrentYear())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                super.requestEndedWithErrorResponce(responce);
                swipeLayout.setRefreshing(false);
                progressBarHistory.setVisibility(View.GONE);
            }
        });
    }

    public static RedemptionHistoryFragment newInstance() {
        RedemptionHistoryFragment fragment = new RedemptionHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setScreenViews(View view) {
        includerNoRedeemsOffers = view.findViewById(R.id.includer_no_redeems_offer);
        llTotalRedeemed = view.findViewById(R.id.ll_totalredeemed);
        totalOffersRedeemed_value = view.findViewById(R.id.totalOffersRedeemed_value);
        totalOffersRedeemed = view.findViewById(R.id.totalOffersRedeemed);
        listViewExpendableList = view.findViewById(R.id.expandableListView_history);
        swipeLayout = view.findViewById(R.id.swipe_redemption_history);
        // Must run after swipeLayout is assigned, because the listener is set on that view.
        setUpRefreshListener();
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red,
                com.engagement.R.color.color_blue, R.color.color_green);
        // Assigned last, so loadData may only run after setScreenViews has returned.
        progressBarHistory = view.findViewById(R.id.progressBar_redemption_history);
    }


    // ======================= SwipeRefreshLayout Listener =================

    private void setUpRefreshListener() {

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Keeps the indicator showing until a load callback turns it off.
                swipeLayout.setRefreshing(true);
                loadRedeemsOffers();
            }

        });

    }

    @Override
    public void OnShareRedemptionClick(Object savingModel) {
        // Pushed before the cast below, so the tap is tracked even if the object is not a
        // Redemption.
        GTMController.pushOpenScreenEvent(
                LoginUserInfo.getUserLocationName(AppClass.getContext()) +
                        " - redemption_history",
                "redemption_share");
        try {
            final RedemptionHistoryModel.Redemption redemption =
                (RedemptionHistoryModel.Redemption) savingModel;
            double saving = redemption.getSavings();
            String receiptSavingStr;
            // Savings strictly between 0 and 1 are shown as "1". Other values, zero and negatives
            // included, go through a grouping formatter with English symbols and no decimals, so
            // 1234567.6 becomes "1,234,568" and 0 becomes "0".
            if (saving < 1 && saving > 0)
                receiptSavingStr = 1 + "";
            else {
                DecimalFormat format = new DecimalFormat("###,###,###,###",
                        new DecimalFormatSymbols(Locale.ENGLISH));
                receiptSavingStr = "" + format.format(saving);
            }
            String message;
            String mSystemLanguage = AppPreferences.getSystemLanguage(getActivity());
            // The same string resource is filled in a different argument order: for "cn" merchant
            // and outlet come first, then currency and amount, while other languages get currency
            // and amount first. The order must match the placeholders in each localized resource.
            if (mSystemLanguage != null && mSystemLanguage.equals("cn")) {
                message = String.format(getContext().getResources().getString(R.string.sharePostRedemtionText),
                        redemption.getMerchant(), redemption.getOutlet(),
                        LoginUserInfo.getCurrencyName(getContext()), receiptSavingStr);
            } else {
                message = String.format(getContext().getResources().getString(R.string.sharePostRedemtionText),
                        LoginUserInfo.getCurrencyName(getContext()), receiptSavingStr,
                        redemption.getMerchant(), redemption.getOutlet());
            }
            // The share link gets merchant id, outlet id and a token made of the currency name, an
            // underscore and the formatted amount, for example a currency name followed by
            // "_1,234".
            String description = String.format(WebservicesLinks.getSharePostRedemptionLink(),
                    redemption.getMerchantId(), redemption.getOutletId(),
                    LoginUserInfo.getCurrencyName(getContext()) + "_" + receiptSavingStr);
            String socialSharePoints;
            // Points shown in the dialog come from the "social_share" action if the player
            // controller returns one, otherwise "-1" is passed.
            Action socialShareAction = PlayerController.getSingletonInstance().isActionContainInServerActionList(getActivity(), "social_share");
            if (socialShareAction != null)
                socialSharePoints = socialShareAction.getPoints();
            else socialSharePoints = "-1";
            socialShareDialog = new SocialShareDialog(getActivity(),
                    this,
                    message,
                    socialSharePoints,
                    redemption.getLogoUrl(),
                    description,
                    SocialShareDialog.SHARE_FROM_POST_REDEMPTION);
            // Each callback logs the share with the redemption's reference code and its network.
            // Only the Twitter and WhatsApp callbacks also report a "share" player action.
            socialShareDialog.setOnShareCompletedListener(new SocialShareDialog.OnShareCompleted() {
                @Override
                public void onSharedFacebook() {
                    try {
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "share_redemption", "{\"reference_code\":\"" + redemption.getCode() + "\",\"network_type\":\"Facebook\"}", false);
                        GTMController.pushOpenScreenEvent(
                            LoginUserInfo.getUserLocationName(AppClass.getContext()) +
                                " - redemption_history",
                            "facebook_redemption_share");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSharedTwitter() {
                    try {
                        // Outlet id, merchant id and savings are passed as strings built by
                        // concatenation, with no other formatting.
                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", getActivity(), null, redemption.getOutletId() + "",
                                redemption.getMerchantId() + "", redemption.getSavings() + "", null);
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "share_redemption", "{\"reference_code\":\"" + redemption.getCode() + "\",\"network_type\":\"Twitter\"}", false);
                        GTMController.pushOpenScreenEvent(
                            LoginUserInfo.getUserLocationName(AppClass.getContext()) +
                                " - redemption_history",
                            "twitter_redemption_share");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSharedWhatsApp() {
                    try {
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "share_redemption", "{\"reference_code\":\"" + redemption.getCode() + "\",\"network_type\":\"WhatsApp\"}", false);
                        GTMController.pushOpenScreenEvent(
                            LoginUserInfo.getUserLocationName(AppClass.getContext()) +
                                " - redemption_history",
                            "whatsapp_redemption_share");
                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", getActivity(), null, redemption.getOutletId() + "",
                                redemption.getMerchantId() + "", redemption.getSavings() + "", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            socialShareDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the share dialog only once one has been opened; before that they are
        // dropped.
        if (socialShareDialog != null) socialShareDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Ignores taps that arrive before the first successful load.
        if (redemptionHistoryModel != null) {
            if (redemptionHistoryModel.getData().getMonthWiseRedemmptions().size() > 0) {
                try {
                    // groupPosition and childPosition index the model's month list and that
                    // month's redemptions, which match the adapter's rows because the adapter was
                    // built from this same model.
                    RedemptionDetailDialog redemptionHistoryDialog = new RedemptionDetailDialog(getActivity(),
                            redemptionHistoryModel.getData().getMonthWiseRedemmptions().get(groupPosition).getRedemptions().get(childPosition));
                    redemptionHistoryDialog.show();

                    AnalyticsEventJsonHandler.logEvent(getContext(), "Savings Breakdown", "click_redemption", "{\"reference_code\":\"" + redemptionHistoryModel.getData().getMonthWiseRedemmptions().get(groupPosition).getRedemptions().get(childPosition).getCode() + "\"}", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_redemption_hsitory, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadData, which uses the progress bar and the list views.
        setScreenViews(view);
        loadData();

        // These events fire on every view creation, including when the view is re-created.
        HermesTriggerController.triggerEvent("REDEMPTION", null, null);
        //AppBoy
        AppBoyController.sendCustomEvent("REDEMPTION");
    }
}
