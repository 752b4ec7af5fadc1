/*
 * Holds the app's shared constants: preference and payload keys, status and member-type codes,
 * offer-section numbers, category API names and ARGB colours. It also holds static helpers built
 * on them. Feature-flag readers take a value from AppPreferences and fall back to a
 * WLAppConfigurations default when the stored value is missing or unrecognised. Category lookups
 * mostly delegate to CategoriesController. Image loading shares one lazily built
 * DisplayImageOptions. Logout clears stored user state and then moves to ActivityLanding after a
 * delay. The engagement-user register and update calls also run after delays through a Handler, so
 * callers need a thread with a Looper.
 */
package com.zalmefen.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.engagement.EngagementSdk;
import com.engagement.controllers.RegisterUserController;
import com.engagement.interfaces.UserActionsListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.FireBaseTokenRefreshUpdate;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.ActivityLanding;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

/**
 * Every member is static, so the class is used without creating an instance.
 */
@SuppressWarnings("ucd")
public class EntertainerConstants {

    /**
     * Several of these strings are passed as AppPreferences keys further down. The stored data is
     * found only by the literal value, so changing a value would hide anything already saved under
     * the old one.
     */
    public static final String IS_DEMOGRAPHIC_CANCALABLE = "demographics_form_cancelable";
    public static final String IS_APP_INSTALL_FROM_STORE = "is_app_install_from_store";
    public static final String IS_ANALYTICS_OFF = "is_anaylictis_off";
    public static final String IS_USER_RATED_APP = "is_user_rated";
    public static final String IS_SSL_PINNING_ENABLE = "is_ssl_pining_enable";
    public static final String FILTER_NEAR_ME = "filter_near_me";
    public static final String FILTER_ALPHA = "filter_alpha";
    public static final String HERMES_COMPANY_NAME = "company_name";
    public static final String HERMES_COMPANY_CODE = "company_code";
    public static final String TRAVEL_OFFERS = "travel_offers";
    public static final String MONTHLY_OFFERS = "MonthlyOffers";
    public static final String NEW_OFFERS = "NewOffers";
    public static final String ALL_OFFERS = "AllOffers";
    public static final String CHEERS_OFFERS = "cheeroffers";
    public static final String LOCKED_OFFERS = "BuyMore";
    public static final String MORE_SA_OFFERS = "MoreSAOffers";
    public static final String DELIVERY_OFFERS = "deliveryoffers";
    public static final String BRANCH_IO_JSON = "branch_info_json";
    public static final String SELECTED_DELIVERY_LOCATION_ID = "delivery_location_id";
    public static final String USER_MEMBER_EXPIRY = "member_expiry_date";
    public static final String USER_USING_TRIAL = "using_trial";
    /**
     * Keys for stored version markers of configuration lists, one key per list.
     */
    public static final String CONFIG_LOCATIONS_VERSION = "config_locations_v";
    public static final String CONFIG_CURRENCIES_VERSION = "confiq_currencies_v";
    public static final String CONFIG_COUNTRIES_VERSION = "config_countries_v";
    public static final String LOCAL_LOCATIONS_VERSION = "local_locations_v";
    public static final String CONFIG_FILTERS_VERSION = "config_filters_v";

    public static final String ENTERTAINER_SYSTEM_LANGUAGE = "sys_language";
    public static final String ENTERTAINER_LATITUDE_KEY = "latitude";
    public static final String ENTERTAINER_LONGITUDE_KEY = "longitude";

    /**
     * Section identifiers run from 1 to 11 with no gaps or repeats, so any switch or map keyed on
     * them relies on each value staying distinct.
     */
    public static final int ENTOfferSectionMyOffers = 1;
    public static final int ENTOfferSectionDelivery = 2;
    public static final int ENTOfferSectionCheers = 3;
    public static final int ENTOfferSectionMonthly = 4;
    public static final int ENTOfferSectionNew = 5;
    public static final int ENTOfferSectionMoreSA = 6;
    public static final int ENTOfferSectionAddMore = 7;
    public static final int ENTOfferSectionTravel = 8;
    public static final int ENTOfferSectionFeatured = 9;
    public static final int ENTOfferSectionSearch = 10;
    public static final int ENTOfferSectionMoreSACategory = 11;

    /**
     * Keys for the chosen location's coordinates and background, kept separate from the device
     * latitude and longitude keys above.
     */
    public static final String SEL_LOC_LAT_KEY = "selected_loc_lat";
    public static final String SEL_LOC_LNG_KEY = "selected_loc_lng";
    public static final String SEL_LOC_BG_KEY = "selected_loc_bg";


    /**
     * Keys for the logged-in user's stored profile fields. The session, identity and contact
     * fields are grouped first.
     */
    public static final String LOGIN_USER_ISNEW_KEY = "is_new_user";
    public static final String LOGIN_USER_THIRD_PARTIES_EMAIL_KEY = "user_thired_parties_email";
    public static final String LOGIN_USER_KEY = "login_user_key";
    public static final String LOGIN_USER_SESSION_TOKEN_KEY = "user_session_key";
    public static final String LOGIN_USER_ID_KEY = "user_id";
    public static final String LOGIN_USER_FIRST_NAME_KEY = "user_first_name";
    public static final String LOGIN_USER_LAST_NAME_KEY = "user_last_name";
    public static final String LOGIN_USER_EMIAL_KEY = "user_email_key";
    public static final String LOGIN_USER_MOBILE_NO_KEY = "user_mobile_no";
    public static final String LOGIN_USER_IS_SECONDARY = "user_is_secondary";
    public static final String LOGIN_USER_DONT_EMAIL_KEY = "user_dont_email";
    public static final String LOGIN_USER_COUNTRY_OF_RESIDENT_KEY = "country_of_resident";
    public static final String LOGIN_USER_COUNTRY_OF_RESIDENT_NAME_KEY = "country_of_resident_name";
    public static final String LOGIN_USER_CURRENCY_KEY = "user_currency";
    public static final String LOGIN_USER_CURRENCY_NAME = "user_currency_name";
    public static final String LOGIN_USER_MEMBER_KEY = "user_member_type";
    public static final String LOGIN_USER_VALIDATION_EMAIL = "user_validation_email";
    public static final String LOGIN_USER_VALIDATION_RESULT = "user_validation_result";
    public static final String LOGIN_USER_AFFILIATED_CODE = "user_affiliated_code";
    public static final String LOGIN_USER_WORK_ADDRESS = "work_address";
    public static final String LOGIN_USER_HOME_ADDRESS = "home_address";
    public static final String LOGIN_USER_DOB = "dob";
    public static final String LOGIN_USER_NATIONALITY = "nationality";
    public static final String LOGIN_USER_SEND_NOTIFCATIONS = "push_notifications";
    public static final String BILLING_COUNTRY = "billing_country";

    /**
     * Redeemability codes are strings, not ints, so they must be compared with equals rather than
     * ==.
     */
    public static final String REDEEMABILITY_TYPE_LOCKED = "0";
    public static final String REDEEMABILITY_TYPE_NEW = "4";

    public static final String REDEEMABILITY_TYPE_MEMBER = "3";

    /**
     * Member-type codes, also strings, from "1" to "4".
     */
    public static final String MEMBER_TYPE_PROSPECT = "1";
    public static final String MEMBER_TYPE_MEMBER = "2";
    public static final String MEMBER_TYPE_ONBOARDING = "3";
    public static final String MEMBER_TYPE_RE_PROSPECT = "4";

    public static final String VERIFICATION_STATE = "verification_state";
    public static final String IS_CAREEM_ENABLED = "is_careen_enabled_for_location";
    public static final String LOGIN_USER_KLIGO_STRING = "kaligo_encrypted_string";

    public static final String LAST_DATE_TIME = "last_date_time";

    /**
     * These "1"/"0" forms are among the values the flag readers below accept, alongside
     * "true"/"false".
     */
    public static final String TRUE_STR = "1";
    public static final String FALSE_STR = "0";
    public static final String DEVICE_INTAL_TOKEN = "device_instalation_token";
    public static final String DONT_SHOW_GPS_SETTING = "dont_show_gps_setting";
    public static final String META_DATA_INFO_GOOGLE_GEO_API_KEY = "com.google.android.geo.API_KEY";

    public static final String TAG_ADDS = "add_tag";

    public static final String IS_LOCATION_HAS_SA_OFFERS = "is_user_has_sa_offers";
    public static final String DEMOGRAPHIC_LOCATION_SCREENS = "demographics_screen_locations";

    public static final String DEMOGRAPHIC_HOME_SCREEN = "home_screen";
    public static final String DEMOGRAPHIC_PURCHASE_SCREEN = "purchase_history";
    public static final String DEMOGRAPHIC_VIP_KEY = "vip_key";
    public static final String DEMOGRAPHIC_GETAWAY_SCREEN = "getaways";
    public static final String DEMOGRAPHIC_PREDEMPTION_SCREEN = "pre_redemption";
    public static final String DEMOGRAPHIC_POSTDEMPTION_SCREEN = "post_redemption";
    public static final String DEMOGRAPHIC_OUTLET_LIST_SCREEN = "outlets_list";
    public static final String DEMOGRAPHIC_MERCHANT_DETAIL_SCREEN = "merchant_detail";

    public static final String IS_SHOW_CHEERS_HOME = "is_show_cheers_on_home";
    public static final String IS_CHEER_ALLOWED = "is_cheer_accepted";


    /**
     * Unlike its neighbours this is a compile-time boolean, not a preference key. Code branching
     * on it is fixed at build time.
     */
    public static final boolean IS_LAST_MILE_ENABLED = true;
    public static final String IS_DEMOGRAPHIC_ENABLE = "demographics_is_active";
    public static final String IS_GPS_PERMISSON_DISABLE = "location_permission_dlg";
    public static final String IS_DEMOGRAPHICS_VERIFIED = "is_demographics_updated";
    public static final String IS_GETAWAYS_ENABLE = "is_getaways_enable";
    public static final String IS_LIVE_CHAT_ENABLED = "is_live_chat_enabled";

    public static final String APPBOY_NOTIFICATION_BADGE_COUNT = "appboy_notification_badge_count";

    public static final String DOWNLOAD_CUR_LOC_BG = "download_curr_loc_bg";

    public static final String STATUS_ACCEPT_OFFER = "1";
    public static final String STATUS_REJECT_OFFER = "2";

    /**
     * Declared as CharSequence rather than String, so callers that need a String must call
     * toString.
     */
    public static final CharSequence BOOKING_PHONE_NO = "+000 0 000 0000";


    public static final String TAB_PARAMS_UID = "tid";

    public static final String HERMES_SELECTED_LOCATION_ID = "selected_location_id";

    public static final String HERMES_SELECTED_LOCATION_NAME = "selected_location_name";

    /**
     * The API and the OS use different codes for the same language, which is why Cantonese has two
     * constants.
     */
    public static final String LANGUAGE_CODE_CANTONESE_API = "cn";
    public static final String LANGUAGE_CODE_CANTONESE_OS = "zh";
    public static final String LANGUAGE_CODE_GREEK = "el";
    public static final String LANGUAGE_CODE_ARABIC = "ar";
    public static final String LANGUAGE_CODE_ENG = "en";

    public static final String KEY_FILTER_NEW_OFFERS = "new";
    // Arabic for "Male"
    public static final String MALE_ARABIC = "ذكر";

    public static final String UPDATE_LATEST_BADGE_LEVEL_INTENT = "update_latest_badge_level_intent";

    /**
     * Category names in the exact form the API uses. getCategoryNameByDeepLink returns these, so
     * the spelling must match the server's.
     */
    public static final String RESTAURENTS_CAT_API_NAME = "Restaurants and Bars";
    public static final String LEISURE_CAT_API_NAME = "Leisure";
    public static final String SERVICES_CAT_API_NAME = "Services";
    public static final String RETAIL_CAT_API_NAME = "Retail";
    public static final String TRAVEL_CAT_API_NAME = "Travel";
    public static final String BODY_CAT_API_NAME = "Body";

    /**
     * Colours in this class are packed ARGB ints, with the alpha byte highest. 0xFF means fully
     * opaque.
     */
    public static final int ORANGE_COLOR = 0xFFFFA500;

    public static final String BADGE_VILLE_PF_IMAGE = "bv_pf_img";
    /**
     * Request codes for activity results. Each must differ from other codes handled by the same
     * activity.
     */
    public static final int OVERLAY_PERMISSION_REQUEST_CODE = 56783;

    public static final int REQUEST_CODE_LOGOUT_CHECK = 7;

    public static final String DEEPLINK_VIP_KEY = "DEEPLINK_VIP_KEY";


    /**
     * Always returns "&", so whatever it is appended to must already contain a "?" query part.
     */
    public static String getQueryParameter() {
        return "&";
    }

    public static final String KEY_CART_LINK = "key_cart_link";

    /**
     * Reads a boolean preference and falls back to the build default when nothing is stored.
     */
    public static boolean isLiveChatEnabled() {
        return AppPreferences.getValueForKey(AppClass.getContext(), IS_LIVE_CHAT_ENABLED, WLAppConfigurations.DEFAULT_LIVE_CHAT_ENABLED);
    }

    /**
     * Returns nothing when chat is on. Otherwise it adds a query flag. In that branch chat is off,
     * so the negation evaluates to true and the result is "&no_chat=true".
     */
    public static String appendLiveChatWidgets() {

        if (isLiveChatEnabled())
            return "";
        else
            return (getQueryParameter() + "no_chat=" + !isLiveChatEnabled());
    }

    /**
     * Picks the localised dialog title string according to the current live-chat flag.
     */
    public static String getHelpDialogTitle() {
        if (isLiveChatEnabled())
            return AppClass.getContext().getResources().getString(R.string.help_live_chat);
        else
            return AppClass.getContext().getResources().getString(R.string.help);
    }

    /**
     * Resolves the name only through CategoriesController; the activity argument does not take
     * part.
     */
    public static String getCatergoryNameByType(Activity activity, String categoryType) {
        return CategoriesController.getCategoryName(categoryType);
    }

    /**
     * Compares the link name case-insensitively against each localised deep-link resource in turn,
     * and the first match wins. For example, input equal to the beauty deep-link string returns
     * "Body". A null deepLinkName throws a NullPointerException on the first comparison.
     */
    public static String getCategoryNameByDeepLink(Activity activity, String deepLinkName) {
        if (deepLinkName.equalsIgnoreCase(activity.getResources().getString(R.string.beauty_cat_deeplink))) {
            return BODY_CAT_API_NAME;
        } else if (deepLinkName.equalsIgnoreCase(activity.getResources().getString(R.string.food_cat_deeplink))) {
            return RESTAURENTS_CAT_API_NAME;
        } else if (deepLinkName.equalsIgnoreCase(activity.getResources().getString(R.string.leisure_cat_deeplink))) {
            return LEISURE_CAT_API_NAME;
        } else if (deepLinkName.equalsIgnoreCase(activity.getResources().getString(R.string.service_cat_deeplink))) {
            return SERVICES_CAT_API_NAME;
        } else if (deepLinkName.equalsIgnoreCase(activity.getResources().getString(R.string.retail_cat_deeplink))) {
            return RETAIL_CAT_API_NAME;
        } else if (deepLinkName.equalsIgnoreCase(activity.getResources().getString(R.string.hotal_cat_deeplink))) {
            return TRAVEL_CAT_API_NAME;
        }

        // An unrecognised link name passes through unchanged, so callers receive the raw input
        // rather than null.
        return deepLinkName;
    }

    /**
     * Thin pass-through kept so callers can reach CategoriesController through this class.
     */
    public static String getCategoryAPIName(String categoryName) {
        return CategoriesController.getCategoryApiName(categoryName);
    }

    public static String getAnalyticsCategoryID(String categoryName) {
        return CategoriesController.getAnalyticsCategoryName(categoryName);
    }

    /**
     * Starts from COLOR_DEFAULT_CATEGORY and replaces it only when the controller returns a
     * parsable colour string. For example, "#FF0000" becomes 0xFFFF0000. A null name, a null
     * colour or a badly formatted string all leave the default in place.
     */
    public static int getCategoryColor(String categoryName) {
        int categoryColor = COLOR_DEFAULT_CATEGORY;
        try {

            if (categoryName != null) {
                String categoryColorT = CategoriesController.getCategoryColor(categoryName);
                if (categoryColorT != null)
                    categoryColor = Color.parseColor(categoryColorT);
            }

        } catch (Exception e) {
            // Color.parseColor throws IllegalArgumentException on a bad format. Catching it here
            // keeps the default colour instead of failing the caller.
            e.printStackTrace();
        }

        return categoryColor;
    }

    public static final int RED_COLOR = 0xFFFF0000;
    public static final int RED_COLOR_LIGHT = 0xFFEF7373;
    public static final int COLOR_DEFAULT_CATEGORY = 0xFF4D97D0;
    /**
     * An alpha of 0x66 is about 40% opacity, and 0x99 for the white variant is about 60%.
     */
    public static final int GRAY_COLOR_TRANSPARENT = 0x66999999;
    public static final int WHITE_COLOR_TRANSPARENT = 0x99ffffff;
    public static final int GRAY_COLOR = 0xFF777777;
    public static final int DARK_GRAY_COLOR = 0xFF333333;
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * The filter yes/no colours use alpha 0xEE, so they are nearly opaque.
     */
    public static final int COLOR_FILTER_YES = 0xEE47B188;
    public static final int BLUE_COLOR = 0xFF0093D5;

    public static final int COLOR_FILTER_NO = 0xEEED7272;
    public static final int COLOR_TRAVEL = 0x00B1985C;

    /**
     * An alias rather than a separate value, so changing ORANGE_COLOR changes this too.
     */
    public static final int MEMBER_COLOR = ORANGE_COLOR;

    /**
     * Broadcast action name. Senders and receivers must use exactly this string to meet.
     */
    public static final String BROADCAST_FILTERS_UPDATES = "com.zalmefen.hsbcentertainer.filters";


    /**
     * A local broadcast reaches only receivers registered with LocalBroadcastManager in this
     * process. The action string literal has to match the receiver's filter exactly.
     */
    public static void sendBroadcastForSmilesUpdate(Context context) {
        Intent smilesUpdateIntent = new Intent("yahalah_update_smiles_intent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(smilesUpdateIntent);
    }

    /**
     * Mutable global flag, false until some caller sets it. Every reader in the process sees the
     * same value.
     */
    public static boolean is_redirect_active = false;

    /**
     * Checks with a plain substring test against the stored list, with no token splitting. A
     * stored "home_screen,merchant_detail" with tag "home_screen" returns true, but so would any
     * tag that happens to be a substring of the list. A null or empty list returns false.
     */
    public static boolean getDemopraghicScreen(String screenTag) {
        boolean active = false;

        String locationBaseScreesn = AppPreferences.getValueForKey(AppClass.getContext(), DEMOGRAPHIC_LOCATION_SCREENS);
        if (!TextUtils.isEmpty(locationBaseScreesn)) {
            if (locationBaseScreesn.contains(screenTag))
                active = true;
        }

        return active;
    }

    /**
     * Reads the stored flag with three outcomes. "1" or "true" in any case gives true, and "0" or
     * "false" gives false. Null or any other text, such as "yes", falls back to the build default.
     */
    public static boolean isDemographicEnabled() {
        boolean enabled = WLAppConfigurations.DEFAULT_DEMOGRAPHICS_ENABLED;
        String is_enable = AppPreferences.getValueForKey(AppClass.getContext(), IS_DEMOGRAPHIC_ENABLE);

        if (is_enable != null && (is_enable.equalsIgnoreCase("1") || is_enable.equalsIgnoreCase("true"))) {
            return true;
        } else if (is_enable != null && (is_enable.equalsIgnoreCase("0") || is_enable.equalsIgnoreCase("false"))) {
            return false;
        }

        return enabled;
    }

    /**
     * Same three-way parse as isDemographicEnabled, applied to the cancelable key and its own
     * default.
     */
    public static boolean isDemographicCancelEnabled() {

        boolean cancel_enable = WLAppConfigurations.DEFAULT_DEMOGRAPHICS_CANCALL_ENABLED;

        String is_cancal_enable = AppPreferences.getValueForKey(AppClass.getContext(), IS_DEMOGRAPHIC_CANCALABLE);

        if (is_cancal_enable != null && (is_cancal_enable.equalsIgnoreCase("1") || is_cancal_enable.equalsIgnoreCase("true"))) {
            return true;
        } else if (is_cancal_enable != null && (is_cancal_enable.equalsIgnoreCase("0") || is_cancal_enable.equalsIgnoreCase("false"))) {
            return false;
        }

        return cancel_enable;
    }

    /**
     * Same three-way parse. A stored value overrides the build-time pinning default in either
     * direction, so clearing the preference restores the default.
     */
    public static boolean isSSLPinningEnabled() {

        boolean SSL_pining = WLAppConfigurations.IS_SSL_PINNING;

        String is_sslpining_enable = AppPreferences.getValueForKey(AppClass.getContext(), IS_SSL_PINNING_ENABLE);

        if (is_sslpining_enable != null && (is_sslpining_enable.equalsIgnoreCase("1") || is_sslpining_enable.equalsIgnoreCase("true"))) {
            return true;
        } else if (is_sslpining_enable != null && (is_sslpining_enable.equalsIgnoreCase("0") || is_sslpining_enable.equalsIgnoreCase("false"))) {
            return false;
        }

        return SSL_pining;
    }

    /**
     * Same three-way parse, for the getaways flag and its default.
     */
    public static boolean isGetawaysEnabled() {

        boolean getaways_enable = WLAppConfigurations.DEFAULT_GETAWAYS_ENABLE;

        String is_getaways_enable = AppPreferences.getValueForKey(AppClass.getContext(), IS_GETAWAYS_ENABLE);

        if (is_getaways_enable != null && (is_getaways_enable.equalsIgnoreCase("1") || is_getaways_enable.equalsIgnoreCase("true"))) {
            return true;
        } else if (is_getaways_enable != null && (is_getaways_enable.equalsIgnoreCase("0") || is_getaways_enable.equalsIgnoreCase("false"))) {
            return false;
        }

        return getaways_enable;
    }

    /**
     * Built on first use by either image loader and then shared. Both loaders build identical
     * settings, so it does not matter which one creates it.
     */
    private static DisplayImageOptions imageLoaderOptions = null;

    /**
     * Blocks the calling thread until the image is loaded and decoded, so it belongs off the main
     * thread. A null URL returns null without touching the loader.
     */
    public static Bitmap loadSingleImageSync(String imageUrl) {

        Bitmap bitmap = null;
        if (imageUrl != null) {

            if (imageLoaderOptions == null) {
                // RGB_565 stores two bytes per pixel with no alpha channel, and
                // ImageScaleType.NONE keeps the full source size. Disc and memory caching let
                // later requests for the same URL skip the network.
                imageLoaderOptions = new DisplayImageOptions.Builder()
                        .delayBeforeLoading(0)
                        .cacheOnDisc(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(500))
                        .build();
            }

            bitmap = ImageLoader.getInstance().loadImageSync(imageUrl, imageLoaderOptions);
        }
        return bitmap;
    }

    /**
     * Asynchronous counterpart of loadSingleImageSync. It does nothing if either the view or the
     * URL is null. The image fades in over 500 ms once loaded.
     */
    public static void loadSingleImage(ImageView imageView, String imageUrl) {
        if (imageUrl != null && imageView != null) {

            if (imageLoaderOptions == null) {
                imageLoaderOptions = new DisplayImageOptions.Builder()
                        .delayBeforeLoading(0)
                        .cacheOnDisc(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(500))
                        .build();
            }

            ImageLoader.getInstance().displayImage(imageUrl, imageView, imageLoaderOptions);
        }
    }

    /**
     * Same pattern as the smiles broadcast, with a separate action string that receivers must
     * match.
     */
    public static void sendBroadcastForSavingUpdate(Context context) {
        Intent savingUpdateIntent = new Intent("yahalah_update_saving_intent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(savingUpdateIntent);
    }

    /**
     * setFlags replaces any existing flags with NO_ANIMATION only. FLAG_ACTIVITY_NEW_TASK is not
     * added, so the context is expected to be an Activity.
     */
    public static void startSkipModeActivity(Context context) {

        Intent activityIntent = new Intent(context, ActivityLanding.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(activityIntent);
    }

    /**
     * The analytics and GTM events run first, while the user's location name is still stored. The
     * basket, pending orders, order key and filters are cleared before LoginUserInfo.logOutUser.
     * The engagement SDK logout and the delayed navigation follow.
     */
    public static void logOutUser(final Activity activity) {
        AnalyticsEventJsonHandler.logEvent(activity, "Preferences", "logout_click", false, null);

        // Reads the location name before any user data is cleared, so the event carries the
        // outgoing user's location.
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - logout", "App Logout");

        AppPreferences.setValueForKey(activity, BRANCH_IO_JSON, null);
        LoginUserInfo.setValueForKey(activity, DEEPLINK_VIP_KEY, null);

        ControllerPendingOrders.getInstance().reset();
        EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
        // The key is built from the user ID, for example "order_id_42" for ID 42. It has to be
        // removed while the ID can still be read, ahead of LoginUserInfo.logOutUser.
        AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));

        // Started through ThreadHandlers and not awaited, so logout carries on at once while the
        // filter rows are removed.
        removeFilters();
        LoginUserInfo.logOutUser(AppClass.getContext());

        // The current push token is passed to the SDK logout so the SDK receives the device token
        // along with the logout request.
        String fToken = FirebaseInstanceId.getInstance().getToken();
        try {
            // The listener callbacks are empty and exceptions are caught, so a failed SDK logout
            // never stops the local logout or the navigation below.
            EngagementSdk.getSingletonInstance().sdkLogOut(fToken, new UserActionsListener() {
                @Override
                public void onCompleted(JSONObject jsonObject) {

                }

                @Override
                public void onError(String s) {

                }

                @Override
                public void onStart() {

                }
            });
        } catch (Exception e) {

        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a Looper thread such as the main thread. The 2000 ms delay gives the earlier steps time
        // to run before the screen changes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation if the activity is already finishing, for example after the
                // user has left during the delay.
                if (activity != null && !activity.isFinishing()) {
                    // The result is set before finish so that a caller which started this screen
                    // for a result receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    EntertainerConstants.startSkipModeActivity(activity);
                    activity.finish();
                }
            }
        }, 2000);
    }

    /**
     * Wipes all saved filter selections through ThreadHandlers. The database object is initialised
     * in onDoProcess before removeAllItems uses it.
     */
    private static void removeFilters() {
        new ThreadHandlers(AppClass.getContext(), null, new OnThreadHandlerListener() {

            @Override
            public void onDoProcess(Context mContext, Object mData) {
                EntertainerDatabaseHandler.intialiseDBObject(mContext);
                EntertainerDatabaseHandler.removeAllItems(ModelFilterSelectionItem.class);
                // The super calls keep whatever base behaviour OnThreadHandlerListener provides
                // around the work.
                super.onDoProcess(mContext, mData);
            }

            @Override
            public void onProcessDone(Context mContext) {
                super.onProcessDone(mContext);
            }
        }).start();
    }

    /**
     * After 2000 ms it registers the engagement user with the payload
     * {"user_data":{"username":name}}. A token refresh starts only when the SDK reports
     * completion. Like logOutUser, it needs a Looper thread for its Handler.
     */
    public static void registerHermesUser() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    // JSONObject.put throws a checked JSONException. It is caught together with
                    // any SDK exception by the catch below.
                    EngagementSdk.getSingletonInstance().registerEngagementUser((LoginUserInfo.getEngagementUser(AppClass.getContext())), new JSONObject().put("user_data", new JSONObject().put("username", LoginUserInfo.getUserName(AppClass.getContext()))), new UserActionsListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(String s) {
                            ELog.logDebug("registerHermesUser : onError : " + s);
                        }

                        @Override
                        public void onCompleted(JSONObject jsonObject) {

                            ELog.logDebug("registerHermesUser : onCompleted : " + jsonObject.toString());
                            // The token refresh is started only from the success callback, so a
                            // failed registration leaves the token unsent by this path.
                            FireBaseTokenRefreshUpdate tokenUpdate = new FireBaseTokenRefreshUpdate(AppClass.getContext());

                            tokenUpdate.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so it runs whether registration succeeded, failed or
                // threw. The false argument separates this first registration from the update
                // call, which passes true.
                AppBoyController.registerUpdateAppBoyUser(false);
            }
        }, 2000);

    }

    /**
     * Sends the given user data as an update after 7000 ms. The parameter is final so the delayed
     * Runnable can capture it. It also needs a Looper thread for its Handler.
     */
    public static void updateHermesUser(final JSONObject userDataParams) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Errors are only logged and there is no retry, so a failed update is dropped.
                    RegisterUserController.getSingletonInstance().updateInfo(LoginUserInfo.getEngagementUpdateUser(AppClass.getContext(), userDataParams), new UserActionsListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(String s) {
                            ELog.logDebug("updateHermesUser : onError : " + s);
                        }

                        @Override
                        public void onCompleted(JSONObject jsonObject) {
                            ELog.logDebug("updateHermesUser : onCompleted : " + jsonObject.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the update attempt whatever its outcome, passing true to mark it as
                // an update.
                AppBoyController.registerUpdateAppBoyUser(true);
            }
        }, 7000);
    }

    /**
     * Acts only when some view holds focus, because that view's window token is needed.
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown forcibly. Any exception, including
     * one from a null activity, is caught and printed.
     */
    public static void hideKeyboard(Activity activity) {

        try {

            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Casts the context to Activity. Any other context raises ClassCastException, which is caught
     * and printed, so the keyboard simply stays open.
     */
    public static void hideKeyboard(Context context) {

        try {

            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
