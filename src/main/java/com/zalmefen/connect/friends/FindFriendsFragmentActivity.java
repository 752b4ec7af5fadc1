/*
 * Shows a connect-to-friends screen: the activity builds a full-screen FrameLayout in code and
 * hosts a single FriendFragment in it. The fragment fills in a message, a share link and a header
 * image from a FriendListModel.ConnectSection. That section is fetched through
 * ApisRequestManager.getFriendsList and kept in a static field, so once loaded it is reused by
 * later instances of the screen without another request. The share button opens an
 * InviteReferShareDialog built from that section, and each share channel the dialog reports logs
 * an analytics event and a GTM event. Results delivered to the fragment are passed on to the
 * dialog.
 */
package com.zalmefen.connect.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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

public class FindFriendsFragmentActivity extends FragmentActivity {

    /**
     * Cached section shared by every instance of the screen for as long as the process lives. It
     * is null until a request succeeds. The success callback may also store null when the response
     * carries no connect section, which makes the next opening request again.
     */
    private static FriendListModel.ConnectSection connectSection = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //create a container
        FrameLayout container = new FrameLayout(this);
        // The id lets the transaction below target this container, and lets the FragmentManager
        // put a restored fragment back into it after the activity is recreated.
        container.setId(R.id.fragment_container);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        //set the container as the content view
        setContentView(container);
        //add your fragment to the container
        if (savedInstanceState == null) {
            // Added only on first creation. After a configuration change the FragmentManager
            // restores the existing FriendFragment itself, so adding another here would stack a
            // second copy on top.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new FriendFragment(), FriendFragment.class.getName())
                    .commit();
        }
        // Runs on every creation, recreation included, with the intent that launched the activity.
        EntertainerStaticMethods.showPushNotifications(FindFriendsFragmentActivity.this, getIntent());
    }

    /**
     * Static nested class so the framework can re-create it through its no-argument constructor;
     * it reads and writes the activity's cached section directly.
     */
    public static class FriendFragment extends Fragment implements View.OnClickListener {
        private ProgressDialogCustom progressBarDialog;
        private InviteReferShareDialog inviteReferShareDialog;
        private RoundedImageView ivHeader;
        private TextView tvMSG, tvShareLink, tvHeaderName;
        private ProgressBar progressBar;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the FragmentManager attaches the returned view to the
            // container itself.
            View viewHierarchy = inflater.inflate(
                    R.layout.fragment_activity_find_friends, container, false);
            intViews(viewHierarchy);
            return viewHierarchy;
        }

        /**
         * Caches the views that bindInfoWithViews later fills, routes both back and share clicks
         * to onClick, and pushes a screen-open event each time the view is created.
         */
        private void intViews(View viewHierarchy) {
            progressBar = (ProgressBar) viewHierarchy.findViewById(R.id.progress_bar);
            tvHeaderName = (TextView) viewHierarchy.findViewById(R.id.tv_header_title);
            viewHierarchy.findViewById(R.id.iv_back).setOnClickListener(this);
            ivHeader = (RoundedImageView) viewHierarchy.findViewById(R.id.iv_header);
            tvMSG = (TextView) viewHierarchy.findViewById(R.id.tv_msg);
            tvShareLink = (TextView) viewHierarchy.findViewById(R.id.tv_share_link);
            viewHierarchy.findViewById(R.id.btn_share).setOnClickListener(this);

            // The screen name prefixes the user's location name, so a location of City yields City
            // - friend_connect; the category stays friend_connect.
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - friend_connect", "friend_connect");

        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Binding first lets a repeat visit show the cached section at once with no request.
            // On a first visit it only sets the header title, and getFriendList binds again when
            // the data arrives.
            bindInfoWithViews();
            if (connectSection == null) {
                getFriendList();
            }
        }

        /**
         * Works with no section loaded: the header title is always set, while the message, link
         * and image are set only once the section exists. The image is requested only for a
         * non-null, non-empty URL; otherwise the header keeps whatever the layout gives it.
         */
        private void bindInfoWithViews() {
            tvHeaderName.setText(getString(R.string.CONNECT_TO_FRIENDS));
            if (connectSection != null) {
                tvMSG.setText(connectSection.getMessage());
                tvShareLink.setText(connectSection.getShareLink());
                if (connectSection.getImageUrl() != null && !connectSection.getImageUrl().equals("")) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Caching in memory and on disc lets repeat openings show the image without
                    // downloading it again. No scaling is applied, a failed load shows default_bg,
                    // and the image fades in over 1000 ms.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .delayBeforeLoading(0)
                            .showImageOnFail(R.drawable.default_bg)
                            .cacheOnDisc(true).cacheInMemory(true)
                            .imageScaleType(ImageScaleType.NONE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .considerExifParams(true)
                            .displayer(new FadeInBitmapDisplayer(1000))
                            .build();
                    // The listener shows the progress bar while loading and hides it on failure or
                    // completion; the null checks cover a layout without a progress_bar view.
                    imageLoader.displayImage(connectSection.getImageUrl(), ivHeader, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // Sets the loaded bitmap on ivHeader directly, in addition to the
                            // fade-in displayer configured above.
                            ivHeader.setImageBitmap(b);
                        }
                    });
                }
            }
        }

        /**
         * Dispatches on view id. Share does nothing until a section has loaded, so it stays inert
         * after a failed request; back finishes the host activity.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_share) {
                if (connectSection != null) {
                    // The dialog is kept in a field so onActivityResult can reach the most recent
                    // one; it receives the section's message, share text and share link.
                    inviteReferShareDialog = new InviteReferShareDialog(getActivity(),
                            this, connectSection.getMessage(),
                            connectSection.getShareText(),
                            connectSection.getShareLink());
                    inviteReferShareDialog.setOnShareCompletedListener(
                            new InviteReferShareDialog.OnShareCompleted() {
                                // Each of the six channel callbacks logs category Connect to
                                // friends, action click_share and a JSON payload naming the
                                // network. It then pushes a GTM event under
                                // friend_connect_share_options with a channel-specific name such
                                // as email_friend_connect.
                                @Override
                                public void onSharedEmailApp() {
                                    AnalyticsEventJsonHandler.logEvent(getActivity(),
                                            "Connect to friends",
                                            "click_share",
                                            "{\"network_type\":\"Email\"}",
                                            true);
                                    GTMController.pushOpenScreenEvent("friend_connect_share_options", "email_friend_connect");

                                }

                                @Override
                                public void onSharedFacebook() {
                                    AnalyticsEventJsonHandler.logEvent(getActivity(),
                                            "Connect to friends",
                                            "click_share",
                                            "{\"network_type\":\"Facebook\"}",
                                            true);
                                    GTMController.pushOpenScreenEvent("friend_connect_share_options", "facebook_friend_connect");
                                }

                                @Override
                                public void onSharedTwitter() {
                                    AnalyticsEventJsonHandler.logEvent(getActivity(),
                                            "Connect to friends",
                                            "click_share",
                                            "{\"network_type\":\"Twitter\"}",
                                            true);

                                    GTMController.pushOpenScreenEvent("friend_connect_share_options", "twitter_friend_connect");
                                }

                                @Override
                                public void onSharedSms() {
                                    AnalyticsEventJsonHandler.logEvent(getActivity(),
                                            "Connect to friends",
                                            "click_share",
                                            "{\"network_type\":\"Sms\"}",
                                            true);

                                    GTMController.pushOpenScreenEvent("friend_connect_share_options", "sms_friend_connect");
                                }

                                @Override
                                public void onSharedWhatsApp() {
                                    AnalyticsEventJsonHandler.logEvent(getActivity(),
                                            "Connect to friends",
                                            "click_share",
                                            "{\"network_type\":\"WhatsApp\"}",
                                            true);
                                    GTMController.pushOpenScreenEvent("friend_connect_share_options", "whatsapp_friend_connect");


                                }

                                @Override
                                public void onSharedMessengerApp() {
                                    AnalyticsEventJsonHandler.logEvent(getActivity(),
                                            "Connect to friends",
                                            "click_share",
                                            "{\"network_type\":\"Messenger\"}",
                                            true);

                                    GTMController.pushOpenScreenEvent("friend_connect_share_options", "messenger_friend_connect");
                                }
                            });
                    inviteReferShareDialog.show();
                }
            } else if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards every result to the last dialog opened; before any share tap the field is
            // null and results are dropped.
            if (inviteReferShareDialog != null)
                inviteReferShareDialog.onActivityResult(
                        requestCode, resultCode, data);
        }

        /**
         * Shows a progress dialog, then requests the friend list asynchronously. Both callbacks
         * dismiss the dialog only while the host activity is present and not finishing. On success
         * the connect section is stored in the shared static field and the views are bound.
         */
        private void getFriendList() {
            progressBarDialog = new ProgressDialogCustom(getActivity());
            progressBarDialog.show();
            ApisRequestManager.getFriendsList(new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object response) {
                     // If the activity is gone or finishing, the response is discarded without
                     // touching any views and the cache stays null, so the next opening requests
                     // again.
                     if(getActivity()!=null && !getActivity().isFinishing()){
                            progressBarDialog.cancel();
                            FriendListModel friendListModel = (FriendListModel) response;
                            if (friendListModel != null) {
                                // Overwrites the cache with whatever the response holds, null
                                // included; bindInfoWithViews runs only when a section came back.
                                connectSection = friendListModel.getData().getFriendsConnectReferralSections().getConnectSection();
                                if (connectSection != null) {
                                    bindInfoWithViews();
                                }
                            }
                        }
                }

                @Override
                public void requestEndedWithError(VolleyError error) {
                    super.requestEndedWithError(error);
                    // On error only the progress dialog is dismissed. The cache stays null and
                    // share stays inert, and the next onActivityCreated retries the request.
                    if(getActivity()!=null && !getActivity().isFinishing()){
                            progressBarDialog.cancel();
                    }
                }
            });
        }
    }
}
