/*
 * Backs a home screen with helper actions for one Activity, which it holds and uses for every
 * dialog, intent and broadcast. It turns incoming deep links into actions: product or checkout
 * URLs, social profiles, getaway pages and VIP key checks. It runs a one-shot location lookup
 * after the location permission is granted, through both the fused provider and the platform
 * network provider, and stores the fix in preferences. The host must call startLocationService (or
 * pass the permission result into onRequestPermissionsResult) to begin updates, and onDestroy to
 * remove both location subscriptions. State shared across calls is the location clients and
 * callbacks, the GPS settings dialog and the VIP key dialog.
 */
package com.zalmefen.connect.homecontrolers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.engagement.controllers.FireBaseTokenController;
import com.engagement.interfaces.UserActionsListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.Connectivity;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.ActivityOnlineDeliveryOutlets;
import com.zalmefen.connect.delivery.interfaces.OnVerificationDoneListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogDemographicsInfo;
import com.zalmefen.connect.dialoges.DialogGpsSetting;
import com.zalmefen.connect.dialoges.DialogLocationPermission;
import com.zalmefen.connect.dialoges.DialogRateEntertainer;
import com.zalmefen.connect.dialoges.DialogSharedOffersDisplay;
import com.zalmefen.connect.dialoges.WebViewDialogForCookies;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelGetAwayDeeplinkInfo;
import com.zalmefen.connect.moretabs.DialogVipKey;
import com.zalmefen.connect.moretabs.MyInfoDialog;
import com.zalmefen.connect.moretabs.PurchaseHistoryDialog;
import com.zalmefen.connect.tutorials.ActivityTutorial;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.AppSettingsPreference;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

class ControllerHomeActivity {
    /**
     * Host screen for every dialog, intent and broadcast; callbacks check isFinishing before
     * touching it.
     */
    private Activity activity;
    /**
     * Created only by updateGPSLocation; null until location updates have started, which onDestroy
     * relies on to skip removal.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Obtained lazily in updateGPSLocation; while it is null, checkLocationSettings does nothing,
     * so no GPS prompt can appear before updates start.
     */
    private LocationManager locationManager;
    /**
     * Reused across calls so at most one GPS settings dialog exists; updateLocationValue dismisses
     * it once a fix arrives.
     */
    private DialogGpsSetting alertLocationSettingDialog;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private DialogSharedOffersDisplay dialogSharedOffers;
    private DialogDemographicsInfo dialogDemographicsInfo;
    private DialogVipKey dialogVipKey;
    /**
     * Kept so onDestroy can unregister the fused-provider callback if it has not already removed
     * itself.
     */
    private LocationCallback locationCallback;
    /**
     * Kept so onDestroy can unregister the network-provider listener if no fix ever arrived.
     */
    private LocationListener locationListener;
    private OnVerificationDoneListener onVerificationDoneListener = new OnVerificationDoneListener() {
        @Override
        public void onVerificationDone(int code, String vipkey) {
            if (vipkey != null) {
                requestVipKeyValidation(vipkey);
            }
        }
    };

    /**
     * Only stores the activity; nothing touches location services until startLocationService runs.
     */
    ControllerHomeActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Check location settings
     */
    private void checkLocationSettings() {
        // Any exception from preferences or the location manager is swallowed, so a failed check
        // just shows no dialog.
        try {
            // The prompt is shown only while the stored setting is the string "0"; any other value
            // turns it off.
            if (AppSettingsPreference.getIsGPSDialogDisable().equals("0")) {
                // Only the network provider is tested, the same provider updateGPSLocation
                // subscribes to, so the prompt means that source cannot supply a fix.
                if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (alertLocationSettingDialog == null) {
                        alertLocationSettingDialog = new DialogGpsSetting(activity);
                        alertLocationSettingDialog.show();
                    } else {
                        // An existing dialog is cancelled and shown again rather than rebuilt, so
                        // repeated null fixes keep a single dialog on screen.
                        alertLocationSettingDialog.cancel();
                        alertLocationSettingDialog.show();
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * @return location listener for update the location value
     */
    private LocationListener getLocationUpdateListener() {
        // Returns a one-shot listener: it unregisters itself on the first fix and hands the
        // location to updateLocationValue; the remaining callbacks do nothing.
        return new LocationListener() {
            public void onLocationChanged(Location location) {
                // Fixes that arrive after the activity starts finishing are dropped, and the
                // listener stays registered until onDestroy removes it.
                if ((activity != null && !activity.isFinishing())) {
                    if (locationManager != null) {
                        locationManager.removeUpdates(this);
                    }
                    updateLocationValue(location);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
    }

    private void openBuyPage(String outletid, String currency, String title, String couponcode) {
        WebViewDialogForCookies dialog = new WebViewDialogForCookies(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(title);
        String coupontemp;
        // A non-null coupon is added as an extra parameter with a leading ampersand; for example
        // couponcode "SAVE" adds "&coupon_code=SAVE", while null adds nothing.
        if (couponcode != null)
            coupontemp = "&coupon_code=" + couponcode;
        else
            coupontemp = "";

        String url = ApisRequestManager.getBuyPageUrl(outletid, currency) + coupontemp;
        ELog.logError(url);
        dialog.loadPage(url);
        dialog.show();

    }

    /**
     * open the facebook  page on app or on browsers
     *
     * @param title
     * @param pageId
     */
    private void openFBPage(String title, String pageId) {

        try {
            // getPackageInfo throws when the Facebook app is not installed, which sends control to
            // the catch block and the in-app web page instead.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "fb://page/%s", pageId)));
            activity.startActivity(intent);
        } catch (Exception e) {

            // The fallback loads the public web page for the same id in an in-app dialog titled
            // with the app name.
            WebviewDialog dialog = new WebviewDialog(activity);
            dialog.setTitle(activity.getResources().getString(R.string.app_name));
            dialog.loadPage(Uri.parse(String.format(Locale.ENGLISH, "https://www.facebook.com/%s", pageId)).toString());
            dialog.show();
        }
    }

    /**
     * open instagram page and browser
     *
     * @param userid
     */
    private void openInstagramPage(String userid) {
        try {
            // getLaunchIntentForPackage returns null when Instagram is absent; the next call then
            // throws and the catch block opens the web profile instead.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            // Targeting the app's URL handler with the /_u/ path opens the user profile inside the
            // app rather than a browser.
            intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
            intent.setData(Uri.parse(String.format(Locale.ENGLISH, "http://instagram.com/_u/%s", userid)));
            activity.startActivity(intent);
        } catch (Exception e) {
            WebviewDialog dialog = new WebviewDialog(activity);
            dialog.setTitle(activity.getResources().getString(R.string.app_name));
            dialog.loadPage(Uri.parse(String.format(Locale.ENGLISH, "https://instagram.com/%s", userid)).toString());
            dialog.show();
        }
    }

    /**
     * open twitter page on app and browser
     *
     * @param userid
     */
    private void openTwitterPage(String userid) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "twitter://user?screen_name=%s", userid)));
            // An explicit class name makes startActivity throw when the Twitter app is missing, so
            // the catch block shows the web profile.
            intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
            activity.startActivity(intent);
        } catch (Exception error) {
            WebviewDialog dialog = new WebviewDialog(activity);
            dialog.setTitle(activity.getResources().getString(R.string.app_name));
            dialog.loadPage(Uri.parse(String.format(Locale.ENGLISH, "https://twitter.com/%s", userid)).toString());
            dialog.show();
        }
    }

    /**
     * update the location value and update the location on appboy sdk
     *
     * @param location
     */
    private void updateLocationValue(final Location location) {
        // A null fix, such as getLastLocation returning nothing, leads to the GPS settings check
        // instead of a stored value.
        if (location != null) {
            try {
                ELog.logError("Location","Entertainer GPS");
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                String oldLat = AppPreferences.getDeviceLatitude(AppClass.getContext());
                // Coordinates are saved as strings via string concatenation, e.g. 25.2 becomes
                // "25.2".
                AppPreferences.setDeviceLatitude(AppClass.getContext(), "" + lat);
                AppPreferences.setDeviceLongitude(AppClass.getContext(), "" + lng);
                AppBoyController.updateLocation();
                // The previous latitude is read before it is overwritten; if it was null or "0"
                // this is treated as the first real fix, and only then is the broadcast sent.
                if (oldLat == null || oldLat.equals("0")) {
                    Intent intent = new Intent("com.zalmefen.yahalah.outlets");
                    activity.sendBroadcast(intent);
                }
                // Once a usable location has arrived, any open GPS settings prompt is no longer
                // needed and is closed.
                if (alertLocationSettingDialog != null && alertLocationSettingDialog.isShowing()) {
                    alertLocationSettingDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        } else {
            checkLocationSettings();
        }
    }

    /**
     * add  vip key to user
     *
     * @param vipkey string vip key
     */
    protected void addNewKeyToUser(String vipkey) {
        // Sends the user's email and the key to the new-key API; the listener below turns the JSON
        // reply into a success or error dialog.
        String email = LoginUserInfo.getUserEmail(activity);
        VolleyRequestListener volleyRequestListener = new VolleyRequestListener() {
            @Override
            public void requestCompleted(String result) {
                // Replies that arrive after the activity begins finishing are ignored entirely,
                // including clearing the stored key.
                if ((activity != null && !activity.isFinishing())) {
                    if (result != null) {
                        ELog.logInfo("API_RESPONSE", "API_RESPONSE : " + result);
                        JSONObject object;
                        try {

                            object = new JSONObject(result);
                            // Nothing is shown when success is false or data is missing; a missing
                            // field makes getBoolean or getString throw, which the catch below
                            // only logs.
                            if ((object.getBoolean("success"))) {
                                if (object.has("data")) {
                                    JSONObject data = object.getJSONObject("data");
                                    String status = data.getString("validation_status");
                                    // validation_status is compared as text: "true" refreshes the
                                    // profile on a new thread, broadcasts the outlets action and
                                    // shows the message; "false" shows the message as an error;
                                    // any other value shows nothing.
                                    if (status != null && status.equals("true")) {
                                        new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
                                        Intent intent = new Intent("com.zalmefen.yahalah.outlets");
                                        activity.sendBroadcast(intent);
                                        if (object.getString("message") != null) {
                                            // Pressing Done builds an app-scheme deep link from
                                            // two string resources and opens it; if no activity
                                            // handles it, the exception is swallowed.
                                            DialogCommonSuccess dlg = new DialogCommonSuccess(activity, object.getString("message"), "", new DialogCommonSuccess.OnDoneClickListener() {
                                                @Override
                                                public void onDoneClicked() {
                                                    try {
                                                        Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse(String.format(Locale.ENGLISH, "%s://%s", activity.getResources().getString(R.string.app_scheme), activity.getResources().getString(R.string.alloffers_deeplink))));
                                                        activity.startActivity(browseIntent);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            });
                                            dlg.show();
                                        }
                                    } else if (status != null && status.equals("false")) {
                                        DialogCommonError dialog = new DialogCommonError(activity, object.getString("message"));
                                        dialog.show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored deep-link VIP key is cleared only when the device is online;
                    // offline, it stays in storage.
                    if (Connectivity.isConnected(activity)) {
                        LoginUserInfo.setValueForKey(AppClass.getContext(), "DEEPLINK_VIP_KEY", null);
                    }
                }
            }

            @Override
            public void requestStarted() {

            }

            @Override
            public void requestEndedWithError(VolleyError error) {

            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorstring) {
                // Server error replies show their message, then clear the stored key under the
                // same online rule as a normal reply.
                if ((activity != null && !activity.isFinishing())) {
                    if (errorstring != null) {
                        DialogCommonError dialog = new DialogCommonError(activity, errorstring.getMessage());
                        dialog.show();
                    }
                    if (Connectivity.isConnected(activity)) {
                        LoginUserInfo.setValueForKey(AppClass.getContext(), "DEEPLINK_VIP_KEY", null);
                    }
                }
            }
        };
        // The boolean argument is passed through to the request manager unchanged.
        ApisRequestManager.hitNewKeyApi(activity, email, vipkey, true, volleyRequestListener);
    }

    /**
     * get Firebase Token
     * Check token registered with the server
     */
    void checkFireBaseToken() {
        // Runs the token lookup inside ThreadHandlers' onDoProcess; the super calls keep the
        // handler's own start, process and done steps.
        new ThreadHandlers(activity, new OnThreadHandlerListener() {
            @Override
            public void onDoProcess(Context context, Object object) {
                try {
                    // The token may be null; it is still passed to the registration call, and the
                    // log records only whether one was received.
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    ELog.logDebug("Token:" + (refreshedToken != null ? "received" : "null"));
                    // Start, completion and error from the server registration are all ignored, so
                    // failures leave no trace beyond the controller's own handling.
                    UserActionsListener actionsListener = new UserActionsListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onCompleted(JSONObject result) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    };
                    FireBaseTokenController.sendRegistrationToServer(refreshedToken, actionsListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onDoProcess(context, object);
            }

            @Override
            public void onProcessDone(Context context, Object object) {
                super.onProcessDone(context, object);
            }

            @Override
            public void onProcessStarted(Context context) {
                super.onProcessStarted(context);
            }
        }).start();
    }

    /**
     * Check location permission and show the location permission dialog
     */
    void checkLocationPermission() {
        // Runtime permissions exist only above API 22, so older devices skip the prompt; it also
        // appears only while fine location is denied.
        if (Build.VERSION.SDK_INT > 22 && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
            int times = AppSettingsPreference.getIntegerValueForKey("location_permission_dlg", 0);
            // The explanation dialog appears only while the stored count for this key is 0;
            // choosing to continue in it triggers the system permission request.
            if (times == 0) {
                DialogLocationPermission dialog = new DialogLocationPermission(activity, new DialogLocationPermission.OnLocationPermissonListener() {
                    @Override
                    public void onRequestPermission() {
                        requestPermission();
                    }
                });
                dialog.show();


            }
        }
    }

    /**
     * Product Deep Link from the activity intent
     *
     * @param productDeepLink deep link uri
     * @return url for getting deep link information
     */
    String checkProductDeepLink(Uri productDeepLink) {
        // Returns null when the URI is null, carries no id, or parsing throws.
        String url = null;
        if (productDeepLink != null) {
            try {
                // The id is taken from the first present query parameter in the order product_id,
                // g_id, m_id; for example "?g_id=5&m_id=9" yields "5".
                String productId = productDeepLink.getQueryParameter("product_id");
                if (productId == null) {
                    productId = productDeepLink.getQueryParameter("g_id");
                }
                if (productId == null) {
                    productId = productDeepLink.getQueryParameter("m_id");
                }

                String couponcode = productDeepLink.getQueryParameter("coupon_code");
                // getHost can return null for URIs without an authority; the resulting exception
                // is caught below and the method returns null.
                boolean checkingdeeplinkhosttemp = productDeepLink.getHost().equalsIgnoreCase(activity.getResources().getString(R.string.checkout_deeplink));

                if (productId == null) {
                    // With no id in the query, the last path segment is the default, which the
                    // one- and two-segment cases below replace.
                    productId = productDeepLink.getLastPathSegment();
                    List<String> paths = productDeepLink.getPathSegments();
                    if (paths != null) {
                        // A single path segment is the id. For example, a URI whose path is "/123"
                        // gives productId "123".
                        if (paths.size() == 1) {
                            productId = paths.get(0);
                        }
                        // Two segments are the id and the coupon, e.g. "/123/CODE".
                        if (paths.size() == 2) {
                            productId = paths.get(0);
                            // A coupon found in the path replaces any coupon_code taken from the
                            // query string.
                            couponcode = paths.get(1);
                        }
                    }
                }


                // A host equal to the checkout deep-link resource leads to the buy-page URL with
                // the coupon; any other host leads to the product detail URL, which ignores the
                // coupon.
                if (checkingdeeplinkhosttemp) {
                    if (productId != null) {
                        url = ApisRequestManager.getBuyPageUrl(productId, couponcode);
                    }
                } else {
                    if (productId != null) {
                        url = ApisRequestManager.getProductsDetailUrl(productId);
                    }
                }

            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * open the social media page (facebook, twitter or instagram) using deeplink uri
     *
     * @param uriSocialMediaDeepLink uri
     */
    void checkSocialDeeplinks(Uri uriSocialMediaDeepLink) {
        // The URI must not be null, since its query is read without a check; an unknown or missing
        // platform does nothing.
        String platform = uriSocialMediaDeepLink.getQueryParameter("platform");
        String userId = uriSocialMediaDeepLink.getQueryParameter("screen");
        if (platform != null && platform.equals("fb")) {
            String pageId = uriSocialMediaDeepLink.getQueryParameter("fbid");
            if (pageId != null) {
                openFBPage(userId, pageId);
            } else {
                // Without an fbid parameter, the screen value is used as the Facebook page id.
                openFBPage(userId, uriSocialMediaDeepLink.getQueryParameter("screen"));
            }
        } else if (platform != null && platform.equals("tw")) {
            openTwitterPage(userId);
//            twitter will open here
        } else if (platform != null && platform.equals("inst")) {
            openInstagramPage(userId);
//            instagram will open here
        }
    }

    /**
     * load  travel info from url
     *
     * @param url travel url
     */
    void loadGetAwayFromApi(String url) {
        // URLs with the travelsdk: prefix open the getaway screen directly; anything else, null
        // included, is sent to the info API first.
        if (url != null && url.startsWith("travelsdk:")) {
            EntertainerStaticMethods.openGetaways(activity, url);
        } else {
            ApisRequestManager.hitGetAwayInfoLink(url, new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object object) {
                    try {
                        // The reply must be a ModelGetAwayDeeplinkInfo; a failed cast or any null
                        // along the chain is swallowed and nothing opens.
                        ModelGetAwayDeeplinkInfo getAwayDeeplinkInfo = (ModelGetAwayDeeplinkInfo) object;
                        if (getAwayDeeplinkInfo.getModelGetAwayInfoData() != null) {
                            if (getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel() != null) {
                                boolean isSdkFailed = false;
                                // The SDK deep link is preferred; only when it is empty is
                                // isSdkFailed set so the general deep link is tried.
                                if (!TextUtils.isEmpty(getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getGetAwaySdkDeepLink())) {
                                    String startUrl = getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getGetAwaySdkDeepLink();
                                    EntertainerStaticMethods.openGetaways(activity, startUrl);
                                } else {
                                    isSdkFailed = true;
                                }

                                if (isSdkFailed) {
                                    if (!TextUtils.isEmpty(getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink())) {
                                        // A general link with the travelsdk: prefix still opens
                                        // the getaway screen; any other non-empty link loads in a
                                        // cookie-aware web dialog.
                                        if (getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink().startsWith("travelsdk:")) {
                                            EntertainerStaticMethods.openGetaways(activity, getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink());
                                        } else {
                                            WebViewDialogForCookies dialog = new WebViewDialogForCookies(activity);
                                            if (!TextUtils.isEmpty(getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink())) {
                                                dialog.loadPage(getAwayDeeplinkInfo.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink());
                                                dialog.show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Removes both location subscriptions so that no fix can reach this destroyed activity; either
     * one may already have removed itself after its first fix.
     */
    public void onDestroy() {
        if (dialogSharedOffers != null) {
            dialogSharedOffers.dismiss();
        }
        if (mFusedLocationClient != null && locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Only the shared-offers dialog is closed here; location subscriptions keep running until
     * onDestroy.
     */
    void onPause() {
        if (dialogSharedOffers != null) {
            dialogSharedOffers.dismiss();
        }
    }

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty results array, which Android gives when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                // When Android will not show a rationale after a denial, such as after the user
                // chose not to be asked again, a non-dismissable dialog explains the rejection.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Spanned sp;
                    // The flagged fromHtml overload is used from Android N on; the single-argument
                    // form serves older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sp = Html.fromHtml(activity.getResources().getString(R.string.locations_message_rejection), Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        sp = Html.fromHtml(activity.getResources().getString(R.string.locations_message_rejection));
                    }
                    Dialog dialoglocation = new DialogCommonError(activity, sp);
                    dialoglocation.setCancelable(false);
                    dialoglocation.setCanceledOnTouchOutside(false);
                    dialoglocation.show();
                }
            }
        }

    }

    /**
     * show Instruction screen for user
     */
    void openInstructions() {
        Intent intent = new Intent(activity, ActivityTutorial.class);
        // Starts the tutorial screen without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * open wallet on activity
     */
    void openWallet() {
        WebViewDialogForCookies mDialog = new WebViewDialogForCookies(activity);
        mDialog.setTitle(activity.getResources().getString(R.string.wallet));
        // The wallet URL is built from the logged-in user id and the stored system language.
        String url = WebservicesLinks.getWalletLink(LoginUserInfo.getUserID(activity), AppPreferences.getSystemLanguage(activity));
        mDialog.loadPage(url);
        mDialog.show();
    }

    /**
     * show the rate app dialog
     */
    void rateApp() {
        DialogRateEntertainer dialogRate = new DialogRateEntertainer(activity);
        dialogRate.show();
    }

    /**
     * Show Cashless Delivery Screen
     */
    public void showCashLessDeliveryOffers(String title, Uri deepLink) {
        // The single filter limits the delivery outlet list to cashless-delivery outlets; the deep
        // link is passed on unchanged.
        HashMap<String, String> filters = new HashMap<String, String>();
        filters.put("cashless_delivery_enabled", "true");
        ActivityOnlineDeliveryOutlets.startActivity(activity, title, filters,
                activity.getResources().getString(R.string.online_delivery), deepLink);
    }

    /**
     * show Eula dialog in user
     */
    void showEula() {
        try {
            WebviewDialog myWebViewDialog = new WebviewDialog(activity);
            myWebViewDialog.setTitle(activity.getResources().getString(R.string.end_user_licence));
            myWebViewDialog.loadPage(WebservicesLinks.getLicenseAgreement());
            myWebViewDialog.show();
            // Logged only after the dialog is shown; if setup throws, no analytics event is sent.
            AnalyticsEventJsonHandler.logEvent(activity, "Help", "Open", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show FAQ Dialog on activity
     */
    void showFaq() {
        try {
            WebviewDialog myWebViewDialog = new WebviewDialog(activity);
            myWebViewDialog.setTitle(EntertainerConstants.getHelpDialogTitle());
            myWebViewDialog.loadPage(WebservicesLinks.getHelpLinks());
            myWebViewDialog.show();
            // Same Help/Open analytics event as the EULA and rules dialogs, so the three cannot be
            // told apart in analytics.
            AnalyticsEventJsonHandler.logEvent(activity, "Help", "Open", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * show the My Info dialog
     */
    void showMyInfo() {
        try {
            MyInfoDialog myinfo = new MyInfoDialog(activity);
            myinfo.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showNotificationMessage(Intent intent) {
        // Delegates the whole intent to the shared push-notification display helper.
        EntertainerStaticMethods.showPushNotifications(activity, intent);
    }

    /**
     * show purchase history
     */
    void showPurchaseHistory() {
        PurchaseHistoryDialog purchseDialog = new PurchaseHistoryDialog(activity);
        purchseDialog.show();
    }

    /**
     * show Rules Of use
     */
    void showRulOfuse() {
        try {
            WebviewDialog myWebViewDialog = new WebviewDialog(activity);
            myWebViewDialog.setTitle(activity.getResources().getString(R.string.rules_of_use));
            myWebViewDialog.loadPage(WebservicesLinks.getRulesLinks());
            myWebViewDialog.show();

            AnalyticsEventJsonHandler.logEvent(activity, "Help", "Open", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null key does nothing.
     */
    void showVipKeyScreen(final String vip_key) {
        if (vip_key != null) {
            // When the demographics dialog is shown, validation runs after it closes, whether the
            // user verifies or cancels; when it is not shown, validation runs at once.
            if (!EntertainerStaticMethods.isDemoGraphicsDialogShow(activity, "vip_key", new DemographicVerificationListener() {
                @Override
                public void onDemographicVerificationCanceled() {
                    requestVipKeyValidation(vip_key);
                }

                @Override
                public void onDemographicVerified() {
                    requestVipKeyValidation(vip_key);
                }
            })) {
                requestVipKeyValidation(vip_key);
            }
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Any VIP key dialog already on screen is dismissed first, so only one stays open, then a new
     * one is shown for this key.
     */
    private void requestVipKeyValidation(final String vip_key) {
        if (dialogVipKey != null && dialogVipKey.isShowing()) {
            dialogVipKey.dismiss();
            dialogVipKey = new DialogVipKey(activity,
                    vip_key);
            dialogVipKey.show();
        } else {
            dialogVipKey = new DialogVipKey(activity, vip_key);
            dialogVipKey.show();
        }
    }

    /**
     * Start location updates when the location permission is granted
     */
    void startLocationService() {
        // Updates start only if fine location is already granted; otherwise the call does nothing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            updateGPSLocation();

        }
    }

    /**
     * update user Latitude and longitude
     * update user Gps location
     */
    @SuppressLint("MissingPermission")
    private void updateGPSLocation() {
        // Asks two sources for one location each: the fused client (its last known fix plus one
        // fresh update) and the platform network provider; every result goes through
        // updateLocationValue.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        if (mFusedLocationClient != null) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null last location leads updateLocationValue to show the GPS
                            // settings prompt, even if the fresh request below succeeds later.
                            updateLocationValue(location);
                        }
                    });
            LocationRequest locationRequest = LocationRequest.create();
            // An interval of 0 asks for a fix as soon as possible; the callback removes itself
            // after the first result, so this acts as a single request.
            locationRequest.setInterval(0);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (mFusedLocationClient != null) {
                        mFusedLocationClient.removeLocationUpdates(this);
                    }
                    if (locationResult != null && locationResult.getLastLocation() != null) {
                        Location location = locationResult.getLastLocation();
                        updateLocationValue(location);
                    }
                }
            };
            // Results are delivered on the calling thread's looper, so this should run on a thread
            // that has one, such as the main thread.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }

        if (locationManager == null) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        }
        // The network listener is registered only when that provider is enabled, with zero time
        // and distance thresholds, and removes itself on its first fix.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationListener = getLocationUpdateListener();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

}
