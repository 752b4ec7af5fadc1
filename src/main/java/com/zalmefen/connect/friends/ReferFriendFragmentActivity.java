/*
 * Shows a refer-a-friend screen: the activity builds a full-screen FrameLayout in code and hosts
 * one ReferFragment. The fragment shows a message, a share link and two reward amounts, for a new
 * registration and for a product purchase. These come from a FriendListModel.ReferralSection that
 * getFriendsList fetches once and that is kept in a static field for later instances. Tapping
 * share opens an InviteReferShareDialog with the section's texts, and each channel the dialog
 * reports logs analytics and GTM events. Results are forwarded to that dialog.
 */
package com.zalmefen.connect.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.RoundedImageView;
import com.zalmefen.connect.dialoges.InviteReferShareDialog;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

public class ReferFriendFragmentActivity extends FragmentActivity {

    /**
     * Shared by all instances for the life of the process. It is null until a request returns a
     * referral section, and a response without one stores null again.
     */
    private static FriendListModel.ReferralSection referralSection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //create a container
        FrameLayout container = new FrameLayout(this);
        // Lets the transaction target this container, and lets restored fragments be placed back
        // into it after recreation.
        container.setId(R.id.fragment_container);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        //set the container as the content view
        setContentView(container);
        //add your fragment to the container
        if (savedInstanceState == null) {
            // Added only on first creation. On recreation the FragmentManager restores the
            // existing ReferFragment, so adding one here would create a duplicate.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new ReferFragment(), ReferFragment.class.getName())
                    .commit();
        }
        // Runs on every creation, with the intent that launched the activity.
        EntertainerStaticMethods.showPushNotifications(ReferFriendFragmentActivity.this, getIntent());

    }

    /**
     * Static nested class so the framework can re-instantiate it; it reads and writes the
     * activity's cached section directly.
     */
    public static class ReferFragment extends Fragment implements View.OnClickListener {
        private TextView headerNameTv, newRegistrationSmiles, productPurchaseSmiles;
        private Button btnShare;
        private RoundedImageView headerIv;
        private ImageView backIv;
        private ProgressDialogCustom progressBarDialog;
        private InviteReferShareDialog inviteReferShareDialog;
        private TextView tvMSG, tvShareLink;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View viewHierarchy = inflater.inflate(
                    R.layout.fragment_activity_refer_friend, container, false);
            intViews(viewHierarchy);
            return viewHierarchy;
        }

        /**
         * Caches the views, wires share and back to onClick, and pushes the screen-open event on
         * each view creation. backIv and btnShare are kept as fields because onClick compares view
         * references rather than ids.
         */
        private void intViews(View viewHirarchy) {
            headerNameTv = (TextView) viewHirarchy.findViewById(R.id.tv_header_title);
            headerIv = (RoundedImageView) viewHirarchy.findViewById(R.id.iv_header);
            backIv = (ImageView) viewHirarchy.findViewById(R.id.iv_back);

            tvMSG = (TextView) viewHirarchy.findViewById(R.id.tv_msg);
            tvShareLink = (TextView) viewHirarchy.findViewById(R.id.tv_share_link);
            newRegistrationSmiles = (TextView) viewHirarchy.findViewById(R.id.new_registration_smiles);
            productPurchaseSmiles = (TextView) viewHirarchy.findViewById(R.id.product_purchase_smiles);
            btnShare = (Button) viewHirarchy.findViewById(R.id.btn_share);
            btnShare.setOnClickListener(this);
            backIv.setOnClickListener(this);

            // The screen name is the user's location name plus a suffix, so a location of City
            // yields City - friend_refer.
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - friend_refer", "friend_refer");
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Binding before the check shows a cached section at once. With none cached,
            // bindInfoWithViews sets the title and stops, and getFriendList binds again on
            // success.
            bindInfoWithViews();
            if (referralSection == null) {
                getFriendList();
            }
        }

        private void bindInfoWithViews() {
            // Covers the case of no section loaded: the title is set first, then the first access
            // to referralSection throws. The catch prints the trace, skips every later step and
            // leaves the other views unchanged.
            try {
                headerNameTv.setText(getString(R.string.referAfriend));
                tvMSG.setText(referralSection.getMessage());
                tvShareLink.setText(referralSection.getShareLink());
                // Reward counts get a plus sign prefix, so a value of 50 displays as +50.
                newRegistrationSmiles.setText("+" + referralSection.getSmilesNewRegistration());
                productPurchaseSmiles.setText("+" + referralSection.getSmilesProductPurchase());
                // The image loads only for a non-null, non-empty URL. No listener is passed, so
                // this screen shows no loading indicator for it.
                if (referralSection.getImageUrl() != null && !referralSection.getImageUrl().equals("")) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Memory and disc caching avoid re-downloading on repeat openings. No scaling
                    // is applied, default_bg shows on failure, and the image fades in over 1000
                    // ms.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .delayBeforeLoading(0)
                            .showImageOnFail(R.drawable.default_bg)
                            .cacheOnDisc(true).cacheInMemory(true)
                            .imageScaleType(ImageScaleType.NONE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .considerExifParams(true)
                            .displayer(new FadeInBitmapDisplayer(1000))
                            .build();
                    imageLoader.displayImage(referralSection.getImageUrl(), headerIv, options,
                            null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatch compares the clicked view with the references cached in intViews; back
            // finishes the host activity.
            if (v == btnShare) {
                // Nothing to share until the section has loaded.
                if (referralSection == null) {
                    return;
                }
                // Kept in a field so onActivityResult can forward results to the most recent
                // dialog; it receives the section's message, share text and link.
                inviteReferShareDialog = new InviteReferShareDialog(getActivity(),
                        this, referralSection.getMessage()
                        , referralSection.getShareText()
                        , referralSection.getShareLink());
                inviteReferShareDialog.setOnShareCompletedListener(
                        new InviteReferShareDialog.OnShareCompleted() {
                            // Each of the six callbacks logs category Refer a friend, action
                            // click_share and a JSON payload naming the network. It then pushes a
                            // GTM event under friend_refer_share_options with a channel name such
                            // as email_friend_refer.
                            @Override
                            public void onSharedEmailApp() {
                                AnalyticsEventJsonHandler.logEvent(getActivity(),
                                        "Refer a friend",
                                        "click_share",
                                        "{\"network_type\":\"Email\"}",
                                        true);
                                GTMController.pushOpenScreenEvent("friend_refer_share_options", "email_friend_refer");

                            }

                            @Override
                            public void onSharedMessengerApp() {
                                AnalyticsEventJsonHandler.logEvent(getActivity(),
                                        "Refer a friend",
                                        "click_share",
                                        "{\"network_type\":\"Messenger\"}",
                                        true);
                                GTMController.pushOpenScreenEvent("friend_refer_share_options", "messenger_friend_refer");
                            }

                            @Override
                            public void onSharedFacebook() {
                                AnalyticsEventJsonHandler.logEvent(getActivity(),
                                        "Refer a friend",
                                        "click_share",
                                        "{\"network_type\":\"Facebook\"}",
                                        true);
                                GTMController.pushOpenScreenEvent("friend_refer_share_options", "facebook_friend_refer");

                            }

                            @Override
                            public void onSharedTwitter() {
                                AnalyticsEventJsonHandler.logEvent(getActivity(),
                                        "Refer a friend",
                                        "click_share",
                                        "{\"network_type\":\"Twitter\"}",
                                        true);
                                GTMController.pushOpenScreenEvent("friend_refer_share_options", "twitter_friend_refer");

                            }

                            @Override
                            public void onSharedWhatsApp() {
                                AnalyticsEventJsonHandler.logEvent(getActivity(),
                                        "Refer a friend",
                                        "click_share",
                                        "{\"network_type\":\"WhatsApp\"}",
                                        true);
                                GTMController.pushOpenScreenEvent("friend_refer_share_options", "whatsapp_friend_refer");

                            }

                            @Override
                            public void onSharedSms() {
                                AnalyticsEventJsonHandler.logEvent(getActivity(),
                                        "Refer a friend",
                                        "click_share",
                                        "{\"network_type\":\"Sms\"}",
                                        true);
                                GTMController.pushOpenScreenEvent("friend_refer_share_options", "sms_friend_refer");
                            }
                        });
                inviteReferShareDialog.show();
            } else if (v == backIv) {
                getActivity().finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results go to the last dialog opened; with no share tapped yet they are dropped.
            if (inviteReferShareDialog != null)
                inviteReferShareDialog.onActivityResult(
                        requestCode, resultCode, data);
        }

        /**
         * Shows a progress dialog and requests the friend list. The callbacks act only while the
         * host activity is alive, caching the referral section and rebinding on success.
         */
        private void getFriendList() {
            progressBarDialog = new ProgressDialogCustom(getActivity());
            progressBarDialog.show();
            ApisRequestManager.getFriendsList(new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object response) {
                    // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older
                    // devices the first clause makes the condition true and the callback proceeds
                    // without a lifecycle check. On newer devices a missing, destroyed or
                    // finishing activity makes it discard the response.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                            (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())) {
                        progressBarDialog.cancel();
                        FriendListModel friendListModel = (FriendListModel) response;
                        if (friendListModel != null) {
                            // Overwrites the shared cache, possibly with null; the views are
                            // rebound only when a section came back.
                            referralSection = friendListModel.getData().getFriendsConnectReferralSections().getReferralSection();
                            if (referralSection != null) {
                                bindInfoWithViews();
                            }
                        }
                    }
                }

                @Override
                public void requestEndedWithError(VolleyError error) {
                    super.requestEndedWithError(error);
                    // Uses the same version guard as above. On error only the dialog is dismissed,
                    // the cache stays null, and the next onActivityCreated retries the request.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                            (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())) {
                        progressBarDialog.cancel();
                    }
                }
            });
        }
    }
}
