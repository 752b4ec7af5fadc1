/*
 * Builds the signed-in user's preferences screen and sends each tap on it to an activity, a web
 * page dialog or a server request. onCreateView inflates the layout, then onViewCreated calls
 * setScreenViews, which registers this fragment as the click listener, fills in the user's name,
 * email and photo from stored login data, and hides rows based on configuration. onClick then
 * dispatches on the tapped view's id. Logout, password reset and new-key validation go through
 * ApisRequestManager with VolleyRequestListener callbacks, and all three share one progress dialog
 * field. Help and rules pages share one reusable web dialog that follows the fragment's pause and
 * resume.
 */
package com.zalmefen.connect.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.CategoriesController;
import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogCommonYesNo;
import com.zalmefen.connect.dialoges.DialogNewKey;
import com.zalmefen.connect.dialoges.DialogRateEntertainer;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.dialoges.WebViewDialogForCookies;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.friends.FindFriendsFragmentActivity;
import com.zalmefen.connect.friends.ReferFriendFragmentActivity;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.moretabs.DialogVipKey;
import com.zalmefen.connect.moretabs.MyInfoDialog;
import com.zalmefen.connect.moretabs.PurchaseHistoryDialog;
import com.zalmefen.connect.moretabs.SharingHistoryDialog;
import com.zalmefen.connect.tutorials.ActivityTutorial;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.connect.userprofile.ActivityMyProducts;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.R;

import java.util.Locale;

import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Progress indicator shared by the logout, password reset and new-key requests. It is shown in
     * requestStarted and dismissed in the completion callbacks. The reset flow reuses an existing
     * instance, while logout and new-key replace it with a new one on every request.
     */
    private ProgressDialogCustom progressBarLogout;
    /**
     * Created lazily by the first help, rules, hotel rules or licence tap and reused by every
     * later one. onPause and onResume forward to it only once it exists.
     */
    private WebviewDialog webViewDialog;
    /**
     * Kept as a field so the success dialog's done handler can close the key-entry dialog after
     * the server accepts the key.
     */
    private DialogNewKey dialogNewKey;

    /**
     * A null stored user id means nobody is signed in. In that case this method starts the
     * skip-mode activity and returns false, so callers only need to skip their own action.
     */
    private boolean isUserLogin() {
        if (LoginUserInfo.getUserID(getActivity()) == null) {
            EntertainerConstants.startSkipModeActivity(getActivity());
            return false;
        }
        return true;
    }

    private ImageView ivUserImage;
    private ImageView ivUserPlaceHolder;

    private void loadImage() {
        // A non-null, non-empty profile image URL shows the real image view and hides the
        // placeholder. Any other value does the reverse. ivUserImage and ivUserPlaceHolder must
        // already be bound, which setScreenViews does before it calls this method.
        if (LoginUserInfo.getProfileImage(getActivity()) != null && !LoginUserInfo.getProfileImage(getActivity()).equalsIgnoreCase("")) {
            ivUserImage.setVisibility(View.VISIBLE);
            ivUserPlaceHolder.setVisibility(View.GONE);
            // Caches the photo on disk and in memory, applies no scaling, and honours EXIF
            // orientation. RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(0)
                    .cacheOnDisc(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
            ImageLoader.getInstance().displayImage(LoginUserInfo.getProfileImage(getActivity()), ivUserImage, options);

        } else {
            ivUserImage.setVisibility(View.GONE);
            ivUserPlaceHolder.setVisibility(View.VISIBLE);
            // With no photo available, Glide shows a gray placeholder drawable cropped to a
            // circle.
            Glide.with(getActivity()).load(R.drawable.placeholder_gray).apply(RequestOptions.circleCropTransform()).into(ivUserPlaceHolder);
        }
    }

    private void logoutUser() {
        // Asks for confirmation first. The logout request is sent only when the user picks yes.
        new DialogCommonYesNo(getActivity(), getResources().getString(R.string.signout_message), new DialogCommonYesNo.DialogYesNoSelection() {
            @Override
            public void onYesSelected() {
                makeLogoutUserCall();
            }

        }).showCommonDialog();
    }

    private void makResetPasswordCallCall() {
        // Sends the stored email address to the password reset endpoint. requestStarted hides the
        // keyboard and shows the shared progress dialog, creating it only if none exists yet.
        ApisRequestManager.doResetPassCall(getActivity(), LoginUserInfo.getUserEmail(getContext()), new VolleyRequestListener() {
            @Override
            public void requestCompleted(String responce) {
                if (progressBarLogout != null) {
                    progressBarLogout.dismiss();
                }

                // Parses the body. If success is true, the text comes from data.message and shows
                // in a success dialog. If success is false, the top-level message shows as an
                // error. For example, {"success":false,"message":"X"} shows an error reading X. A
                // missing key or a bad body throws, and the exception is only printed.
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        new DialogCommonSuccess(getActivity(), data.getString("message")).show();
                    } else {
                        new DialogCommonError(getActivity(), jsonObject.getString("message")).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hands the response to the base listener after the dialogs, whether or not
                // parsing succeeded.
                super.requestCompleted(responce);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (progressBarLogout != null) {
                    progressBarLogout.dismiss();
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
                if (progressBarLogout != null) {
                    progressBarLogout.dismiss();
                }

                // If the server reports failure, its message is shown. If errorResponse is null or
                // reading it throws, the catch picks a message instead: a connectivity message
                // when offline, or a generic failure message otherwise. It does so only while the
                // fragment still has an activity.
                try {
                    if (!errorResponse.getSuccess()) {
                        new DialogCommonError(getActivity(), errorResponse.getMessage()).showCommonDialog();
                    }
                } catch (Exception e) {
                    if(getActivity()!=null) {
                        if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                            new DialogCommonError(getActivity(), getResources().getString(R.string.internet_connection_issue)).show();
                        } else {
                            new DialogCommonError(getActivity(), getResources().getString(R.string.process_failed)).show();
                        }
                    }
                }

            }

            @Override
            public void requestStarted() {
                EntertainerConstants.hideKeyboard(getActivity());
                if (progressBarLogout == null) {
                    progressBarLogout = new ProgressDialogCustom(getActivity());
                }
                progressBarLogout.show();
            }
        });
    }


    private void makeLogoutUserCall() {
        // Both the normal response and a server error response end in a local logout, so the
        // device is signed out even when the server rejects the request. Only these three
        // callbacks are overridden; a transport failure is handled by VolleyRequestListener's own
        // behaviour.
        ApisRequestManager.hitLogoutRequest(getActivity(), new VolleyRequestListener() {
            @Override
            public void requestCompleted(String response) {
                if (progressBarLogout != null) {
                    progressBarLogout.dismiss();
                }
                EntertainerConstants.logOutUser(getActivity());
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
                if (progressBarLogout != null) {
                    progressBarLogout.dismiss();
                }
                EntertainerConstants.logOutUser(getActivity());
            }

            @Override
            public void requestStarted() {
                // Creates a new progress dialog for each logout attempt and stores it in the
                // shared field.
                progressBarLogout = new ProgressDialogCustom(getActivity());
                progressBarLogout.show();
            }
        });
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public SettingFragment() {
        // required constructor
    }


    /**
     * Attaches an empty arguments Bundle. Nothing in this class reads any arguments.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    private void requestVipKeyValidation() {
        // Opens the VIP key dialog with null as its second argument, and nothing here handles a
        // result.
        DialogVipKey vipKey = new DialogVipKey(getActivity(), null);
        vipKey.show();
    }

    private void setScreenViews(View v) {

        // Every button below is routed to onClick, which tells them apart by view id.
        v.findViewById(R.id.btn_refer_friend).setOnClickListener(this);
        v.findViewById(R.id.btn_family_account).setOnClickListener(this);
        v.findViewById(R.id.btn_friend_leader).setOnClickListener(this);
        v.findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
        v.findViewById(R.id.btn_saving_history).setOnClickListener(this);
        v.findViewById(R.id.btn_redeem).setOnClickListener(this);
        v.findViewById(R.id.btn_order).setOnClickListener(this);
        v.findViewById(R.id.btn_smile_break).setOnClickListener(this);
        v.findViewById(R.id.btn_rate_app).setOnClickListener(this);
        v.findViewById(R.id.btn_connect_friend).setOnClickListener(this);
        v.findViewById(R.id.btn_wallet).setOnClickListener(this);
        v.findViewById(R.id.btn_reset_pass).setOnClickListener(this);
        v.findViewById(R.id.tv_edit_profile).setOnClickListener(this);


        TextView tvUserEmail = (TextView) v.findViewById(R.id.tv_user_email);
        TextView tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        ivUserPlaceHolder = (ImageView) v.findViewById(R.id.iv_user_place_holder);
        ivUserImage = (ImageView) v.findViewById(R.id.iv_user_image);


        // The email text is set only when a stored value exists. Otherwise the layout's default
        // text stays.
        if (LoginUserInfo.getValueForKey(getContext(), "user_email_key") != null) {
            tvUserEmail.setText(LoginUserInfo.getValueForKey(getContext(), "user_email_key"));
        }

        // The name is shown when either part is stored. A missing part becomes "" and trim removes
        // the leftover space. For example, a first name "A" with no last name formats to "A " and
        // displays as "A".
        if (LoginUserInfo.getValueForKey(getContext(), "user_first_name") != null || LoginUserInfo.getValueForKey(getContext(), "user_last_name") != null) {
            tvUserName.setText(String.format("%s %s", LoginUserInfo.getValueForKey(getContext(), "user_first_name", ""), LoginUserInfo.getValueForKey(getContext(), "user_last_name", "")).trim());
        }
        // Runs only after ivUserImage and ivUserPlaceHolder are assigned above, because loadImage
        // uses both.
        loadImage();


        TextView tvHeaderTitle = (TextView) v.findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText(getString(R.string.preferences));
        v.findViewById(R.id.iv_back).setOnClickListener(SettingFragment.this);

        TextView tvSignOut = (TextView) v.findViewById(R.id.tv_sign_out);
        // The sign-out label is hidden, but the sign_out view still gets this fragment as its
        // click listener just below.
        tvSignOut.setVisibility(View.GONE);

        v.findViewById(R.id.sign_out).setOnClickListener(this);
        v.findViewById(R.id.btn_end_terms_cond).setOnClickListener(this);
        v.findViewById(R.id.btn_rules_of_use).setOnClickListener(this);
        v.findViewById(R.id.btn_hotal_rules).setOnClickListener(this);
        v.findViewById(R.id.btn_help).setOnClickListener(this);
        Button btnHelp = (Button) v.findViewById(R.id.btn_help);
        // The same title string from EntertainerConstants is used for the help dialog in onClick,
        // so the button and the dialog stay in sync.
        btnHelp.setText(EntertainerConstants.getHelpDialogTitle());

        v.findViewById(R.id.btn_instructions).setOnClickListener(this);

        // These rows start hidden on this screen, which keeps the ping history, purchase history
        // and new key buttons out of view.
        v.findViewById(R.id.ll_ping_history).setVisibility(View.GONE);
        v.findViewById(R.id.ll_purchase_history).setVisibility(View.GONE);
        v.findViewById(R.id.ll_new_key).setVisibility(View.GONE);
        // The my-products button gets a listener only when the buy tab is enabled. Otherwise its
        // whole row is hidden.
        if (WLAppConfigurations.IS_BUY_TAB_ENABLED) {
            v.findViewById(R.id.btn_my_product).setOnClickListener(this);
        }else {
            v.findViewById(R.id.ll_my_products).setVisibility(View.GONE);
        }
        // hide hotel rules when there is no travel category
        if (CategoriesController.getCategoryID("Travel") == -1) {
            v.findViewById(R.id.ll_hotel_rules_container).setVisibility(View.GONE);
        }
        // Builds a label such as "<app_version> 3.1(45)" from versionName 3.1 and versionCode 45.
        // If looking up the package fails, the exception is printed and the label keeps its layout
        // text.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            TextView tvVersion = v.findViewById(R.id.tv_version);
            tvVersion.setText(String.format("%s %s(%s)", getResources().getString(R.string.app_version),
                    version, verCode + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void lanchFindFriendFragment() {
        // Starts the find-friends screen and then logs the click. This event passes false as its
        // last analytics argument, while the other events in this class pass true.
        Intent findFriendsIntent = new Intent(getActivity(), FindFriendsFragmentActivity.class);
        startActivity(findFriendsIntent);

        AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "click_connect_friends", false);
    }


    public void lanchReferFriendFragment() {

        // Opens the refer-a-friend screen without logging any analytics event.
        Intent refferFriendIntent = new Intent(getActivity(), ReferFriendFragmentActivity.class);
        startActivity(refferFriendIntent);
    }


    @Override
    public void onClick(View v) {
        // Dispatches through a single if/else chain on the view id. An id with no branch does
        // nothing, and the family account and smile break branches are intentionally empty.
        if (v.getId() == R.id.sign_out) {
            logoutUser();
        } else if (v.getId() == R.id.btn_family_account) {
            // no action for this entry
        } else if (v.getId() == R.id.btn_privacy_policy) {
            try {
                // The privacy policy uses a fresh WebviewDialog on every tap rather than the
                // shared webViewDialog, so onPause and onResume do not reach it.
                WebviewDialog dialog = new WebviewDialog(getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(getResources().getString(R.string.privacy_policy));
                dialog.loadPage(WebservicesLinks.getPrivacyPolicy());
                dialog.show();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (v.getId() == R.id.btn_refer_friend) {
            lanchReferFriendFragment();
        } else if (v.getId() == R.id.btn_connect_friend) {
            lanchFindFriendFragment();
        } else if (v.getId() == R.id.btn_friend_leader) {
            // Logs the leaderboard click before starting the activity through the fragment's
            // context.
            AnalyticsEventJsonHandler.logEvent(getContext(), "Preferences", "click_friend_leaderboard", true);

            Intent leaderBoardIntent = new Intent(getContext(), ActivityLeaderBoard.class);
            getContext().startActivity(leaderBoardIntent);
        } else if (v.getId() == R.id.btn_my_product) {
            Intent myProductsIntent = new Intent(getContext(), ActivityMyProducts.class);
            getContext().startActivity(myProductsIntent);
            AnalyticsEventJsonHandler.logEvent(getContext(), "Preferences", "click_my_products", true);
        } else if (v.getId() == R.id.btn_saving_history) {
            {
                // ActivityBreakDownContainer chooses its view from boolean extras. Savings sets
                // showSaving true and showRedemption false, redemption sets the reverse, and
                // orders adds showOrders true with both others false. All three start with no
                // transition animation.
                Intent intent = new Intent(getContext(), ActivityBreakDownContainer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("showSaving", true);
                intent.putExtra("showRedemption", false);
                getContext().startActivity(intent);
                AnalyticsEventJsonHandler.logEvent(getContext(), "Preferences", "click_saving_history", true);
            }
        } else if (v.getId() == R.id.btn_redeem) {
            Intent intent = new Intent(getContext(), ActivityBreakDownContainer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("showSaving", false);
            intent.putExtra("showRedemption", true);
            getContext().startActivity(intent);
            AnalyticsEventJsonHandler.logEvent(getContext(), "Preferences", "click_redemption_history", true);
        } else if (v.getId() == R.id.btn_order) {
            Intent intent = new Intent(getContext(), ActivityBreakDownContainer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // showOrders is added only in this branch, so the savings and redemption intents leave
            // it absent.
            intent.putExtra("showOrders", true);
            intent.putExtra("showSaving", false);
            intent.putExtra("showRedemption", false);
            getContext().startActivity(intent);
            AnalyticsEventJsonHandler.logEvent(getContext(), "Preferences", "click_order_history", true);
        } else if (v.getId() == R.id.btn_smile_break) {
            // no action for this entry
        } else if (v.getId() == R.id.btn_rate_app) {

            DialogRateEntertainer.showRateIt(getContext());
        } else if (v.getId() == R.id.iv_back) {
            // Back closes the whole host activity, not just this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.btn_help) {


            try {
                // The help branch never calls setCanceledOnTouchOutside. If a rules, hotel rules
                // or licence tap created the shared dialog first, that setting carries over,
                // because it stays on the Dialog.
                if (webViewDialog == null) {
                    webViewDialog = new WebviewDialog(getActivity());
                }
                webViewDialog.setTitle(EntertainerConstants.getHelpDialogTitle());
                webViewDialog.loadPage(WebservicesLinks.getHelpLinks());
                webViewDialog.show();

                AnalyticsEventJsonHandler.logEvent(getActivity(), "Help", "Open", true);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "select_help", true);

                // Besides the two analytics events, help also fires a Hermes trigger and an AppBoy
                // custom event, both named HELP.
                HermesTriggerController.triggerEvent("HELP", null, null);
                AppBoyController.sendCustomEvent("HELP");


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_instructions) {
            Intent intent = new Intent(getActivity(), ActivityTutorial.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_edit_profile) {

            // Guests are sent to skip mode by isUserLogin, and only signed-in users get the
            // profile dialog.
            if (isUserLogin()) {
                try {
                    new MyInfoDialog(getActivity()).show();

                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "select_my_information", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.btn_rules_of_use) {

            try {
                if (webViewDialog == null) {
                    webViewDialog = new WebviewDialog(getActivity());
                }
                webViewDialog.setCanceledOnTouchOutside(true);
                // Rules, hotel rules and the licence agreement all reuse the one shared dialog and
                // change only its title and page. The last page loaded is the one the dialog holds
                // afterwards.
                webViewDialog.setTitle(getResources().getString(R.string.rules_of_use));
                webViewDialog.loadPage(WebservicesLinks.getRulesLinks());
                webViewDialog.show();
                AnalyticsEventJsonHandler.logEvent(getActivity(), "RulesOfUse", "Open", true);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "select_rules_of_use", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_hotal_rules) {

            try {
                if (webViewDialog == null) {
                    webViewDialog = new WebviewDialog(getActivity());
                }
                webViewDialog.setCanceledOnTouchOutside(true);
                webViewDialog.setTitle(getResources().getString(R.string.hotal_rules_of_use));
                webViewDialog.loadPage(WebservicesLinks.getHotalRulesLinks());
                webViewDialog.show();

                AnalyticsEventJsonHandler.logEvent(getActivity(), "HotelRulesOfUse", "Open", true);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "select_hotel_rules_of_use", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_end_terms_cond) {
            try {
                if (webViewDialog == null) {
                    webViewDialog = new WebviewDialog(getActivity());
                }
                webViewDialog.setCanceledOnTouchOutside(true);
                webViewDialog.setTitle(getResources().getString(R.string.end_user_licence));
                webViewDialog.loadPage(WebservicesLinks.getLicenseAgreement());
                webViewDialog.show();
                AnalyticsEventJsonHandler.logEvent(getActivity(), "EndUserLicenseAgreement", "Open", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.btn_purchase_history) {

            // Three checks run in order: sign-in, then connectivity, then demographics. If
            // isDemoGraphicsDialogShow returns false, no demographics prompt is needed and history
            // opens at once. Otherwise the listener opens it after the prompt, whether the user
            // verified or canceled.
            if (isUserLogin()) {
                if (!ConnectionDetector.checkInternetConnection((getActivity()))) {
                    new DialogCommonError(getActivity(), getActivity().getResources().getString(R.string.connection_down)).show();
                } else {
                    if (!EntertainerStaticMethods.isDemoGraphicsDialogShow(getActivity(), "purchase_history", new DemographicVerificationListener() {
                        @Override
                        public void onDemographicVerified() {
                            new PurchaseHistoryDialog(getActivity()).show();
                        }

                        @Override
                        public void onDemographicVerificationCanceled() {
                            new PurchaseHistoryDialog(getActivity()).show();
                        }
                    })) {
                        new PurchaseHistoryDialog(getActivity()).show();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_pings_history) {
            if (isUserLogin()) {
                // Shows ping history as a DialogFragment under the tag "dialog", using the
                // fragment manager.
                SharingHistoryDialog dialogFragment = SharingHistoryDialog.newInstance();
                dialogFragment.show(getFragmentManager(), "dialog");
            }
        } else if (v.getId() == R.id.btn_reset_pass) {

            // The reset click is logged as soon as the button is tapped, before the user answers
            // the confirmation.
            resetPassword();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "click_reset_password", true);

        } else if (v.getId() == R.id.btn_new_key) {
            requestNewKeyValidation();
        } else if (v.getId() == R.id.btn_wallet) {
            try {
                // The wallet page loads in a cookie-aware web dialog. Its title is blanked when a
                // page starts loading and then taken from the loaded page. Closing the web view
                // starts a profile refresh thread, and dismissing the dialog broadcasts a home
                // refresh. Both use the application context, which stays valid after this fragment
                // detaches.
                WebViewDialogForCookies walletDialog = new WebViewDialogForCookies(getActivity(), new WebViewDialogForCookies.OnWebViewListener() {
                    @Override
                    public void onPageLoadStarted(WebViewDialogForCookies webViewDialog) {
                        if (webViewDialog != null) {
                            webViewDialog.setTitle("");
                        }
                    }

                    @Override
                    public void onPageLoaded(WebViewDialogForCookies webViewDialog) {
                        if (webViewDialog != null) {
                            webViewDialog.setTitleFromWebView();
                        }

                    }

                    @Override
                    public void onWebViewClosed() {
                        new ThreadUserProfileUpdate(com.zalmefen.yahalah.AppClass.getContext(), null).start();
                    }
                });
                // The wallet URL is built from the stored user id and the system language
                // preference.
                walletDialog.loadPage(WebservicesLinks.getWalletLink(LoginUserInfo.getUserID(getActivity()), AppPreferences.getSystemLanguage(getActivity())));
                walletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EntertainerStaticMethods.sendBroadcastForHomeRefresh(com.zalmefen.yahalah.AppClass.getContext());

                    }
                });
                walletDialog.show();
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "select_wallet", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void resetPassword() {

        // Confirms before any request is sent. Only yes calls makResetPasswordCallCall.
        new DialogCommonYesNo(getContext(), getResources().getString(R.string.rest_password_msg), new DialogCommonYesNo.DialogYesNoSelection() {
            @Override
            public void onYesSelected() {
                makResetPasswordCallCall();
            }

        }).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_setting, container, false);
    }


    @Override
    public void onPause() {
        // Pauses the shared web dialog before the fragment's own pause. onResume does the mirror
        // order, resuming the dialog after super.onResume.
        if (webViewDialog != null) {
            webViewDialog.onPause();
        }
        super.onPause();

    }


    @Override
    public void onResume() {

        super.onResume();
        if (webViewDialog != null) {
            webViewDialog.onResume();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views and then logs a screen-open event to both analytics and GTM. This runs
        // every time the view is recreated, for example on returning from the back stack.
        setScreenViews(view);
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Preferences", "Open", true);
        GTMController.pushOpenScreenEvent("Setting - Screen", "Setting");
    }

    public void requestNewKeyValidation() {
        // The key dialog collects a key, and the request sends the stored email together with that
        // key and a false flag. The success path dismisses the dialog through the dialogNewKey
        // field.
        dialogNewKey = new DialogNewKey(getActivity(), new DialogNewKey.OnVIPKeySelected() {
            @Override
            public void onVIPKeyEnterted(String newKey) {
                String userEmail = LoginUserInfo.getUserEmail(getActivity());
                ApisRequestManager.hitNewKeyApi(getActivity(), userEmail, newKey, false, new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(String response) {
                        // If the fragment is detached or its activity is finishing, the method
                        // returns before touching any dialog or view.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (progressBarLogout != null) {
                            progressBarLogout.dismiss();
                        }

                        if (response != null) {
                            ELog.logInfo("API_RESPONSE", "API_RESPONSE : " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a body with success true and a data object is acted on.
                                // validation_status is compared as the strings "true" and "false",
                                // and any other value shows nothing. For example,
                                // {"success":true,"data":{"validation_status":"true"},"message":"M"}
                                // refreshes the profile, broadcasts an outlet-list change and
                                // shows a success dialog reading M.
                                if (jsonObject.getBoolean("success") && jsonObject.has("data")) {

                                    JSONObject jsonObjData = jsonObject.getJSONObject("data");
                                    String resultStatus = jsonObjData.getString("validation_status");

                                    if (resultStatus != null && resultStatus.equals("true")) {
                                        ThreadUserProfileUpdate threadUserProfileUpdate = new ThreadUserProfileUpdate(com.zalmefen.yahalah.AppClass.getContext(), null);
                                        threadUserProfileUpdate.start();
                                        // This broadcast action lets any registered receiver know
                                        // the outlet list may have changed after the new key.
                                        Intent intentOutletListChanged = new Intent("com.zalmefen.yahalah.outlets");
                                        getActivity().sendBroadcast(intentOutletListChanged);
                                        // If message is missing, getString throws and the catch
                                        // below swallows the exception, so no dialog appears and
                                        // the key dialog stays open.
                                        if (jsonObject.getString("message") != null) {
                                            new DialogCommonSuccess(getActivity(), jsonObject.getString("message"), "", new DialogCommonSuccess.OnDoneClickListener() {
                                                @Override
                                                public void onDoneClicked() {

                                                    try {
                                                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse(String.format(Locale.ENGLISH,"%s://%s", getActivity().getResources().getString(R.string.app_scheme), getActivity().getResources().getString(R.string.alloffers_deeplink)))));
                                                    } catch (NullPointerException npe) {
                                                        npe.printStackTrace();
                                                    }

                                                    if (dialogNewKey != null) {
                                                        dialogNewKey.dismiss();

                                                    }
                                                }
                                            }).show();
                                        }
                                    } else if (resultStatus != null && resultStatus.equals("false")) {
                                        // A rejected key shows the server's message and leaves the
                                        // key dialog open, so the user can enter another key.
                                        new DialogCommonError(getActivity(), jsonObject.getString("message")).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        // The progress dialog is dismissed first, and the error message is shown
                        // only while the activity is still usable. It is a connectivity message
                        // when offline and a generic failure message otherwise.
                        if (progressBarLogout != null) {
                            progressBarLogout.dismiss();
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                                new DialogCommonError(getActivity(), getResources().getString(R.string.internet_connection_issue)).show();
                            } else {
                                new DialogCommonError(getActivity(), getResources().getString(R.string.process_failed)).show();
                            }
                        }
                    }

                    @Override
                    public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                        // Returns early without touching the UI if the fragment is gone. Otherwise
                        // it dismisses the progress dialog and shows the server's message when an
                        // error object is present.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (progressBarLogout != null) {
                            progressBarLogout.dismiss();
                        }
                        if (errorResponce != null) {
                            new DialogCommonError(getActivity(), errorResponce.getMessage()).show();
                        }
                    }

                    @Override
                    public void requestStarted() {
                        // Each new-key request creates and shows its own progress dialog,
                        // replacing whatever the shared field held before.
                        progressBarLogout = new ProgressDialogCustom(getActivity());
                        progressBarLogout.show();
                    }
                });

            }
        });
        // The dialog is shown here and stays in dialogNewKey until a successful validation
        // dismisses it.
        dialogNewKey.show();
    }
}
