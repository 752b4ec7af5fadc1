/*
 * Builds every server address the app calls, as text, from a base address that is worked out
 * afresh on each call and has a fixed path joined onto it. The base comes from one of several
 * sources. A build-time redirection flag combined with the runtime switch
 * EntertainerConstants.is_redirect_active selects the offline base. When IS_PREFIX_CHANGE_ENABLED
 * is set, a non-empty override stored in AppPreferences is used. Otherwise the CLibController
 * online base is used, with or without a bundle path. Nothing is cached, so a changed preference
 * or switch is picked up on the next call. A few methods return fixed web links or format
 * templates that the caller must fill in.
 */
package com.zalmefen.connect.common;

import android.text.TextUtils;

import com.zalmefen.connect.comunicationutils.EUtils;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.AppClass;

import java.util.Locale;

/**
 * Holds only static constants and static methods with no instance state. Results depend only on
 * arguments and on the global switches, preferences and CLibController values that are read at
 * call time.
 */
public class WebservicesLinks {

    /**
     * This holds the same path as SMILES_PURCHASE, so getBuyBackOfferApi and getSmilesPurchase
     * give equal results for the same base.
     */
    private static final String API_BUY_BACK_OFFER = "/smiles/purchase";
    private static final String SMILES_PURCHASE = "/smiles/purchase";


    /**
     * This ends in "/", unlike most paths here, so the history address ends with a slash after
     * getCompletePYAPIURL is prefixed. PENDING_ORDER below does the same.
     */
    private static final String ORDER_HISTORY = "/cashless/order_history/";
    private static final String PENDING_ORDER = "/cashless/pending_order_status/";
    private static final String ORDER_CURRENT_STATUS = "/cashless/order_current_status";
    private static final String ORDER_EDIT_PENDING_STATUS = "/cashless/edit_order_state";
    private static final String ORDER_HISTORY_DETAIL = "/cashless/order_details";

    private static final String GOOGLE_DIRECTON_API = "https://maps.google.com/maps?saddr=";



    private static final String SIGNUP_LINK = "/users";
    private static final String MERCHANTS_ALL_LINK = "/merchants";
    private static final String OFFERS_ALL_LINK = "/offers";
    private static final String OUTLETS_ALL_LINK = "/outlets";
    private static final String PURCHASES_OFFERS = "/purchases";
    private static final String REDEEM_OFFER = "/redemptions";
    private static final String POST_FIX_REDEMPTION_HISTORY = "/user/redemption/history";
    private static final String API_REDEMPTION_SUMMARY = "/user/redemption/summary";
    private static final String LOGIN_LINK = "/sessions";
    private static final String PLAYER = "/user/profile";
    private static final String FRIENDS_LIST = "/user/friends/ranking";
    private static final String UN_FRIENDS = "/user/unfriend";
    private static final String RESET_PASSWORD = "/passwords";
    private static final String VALIDATION_LINK = "/validates";
    private static final String ATTRIBUTES_ASSETS_LINK = "assets://attributes_icons/%s.png";
    private static final String MALLS = "/malls";
    private static final String NEIGHBORHOODS = "/neighborhoods";
    private static final String CURREINES = "/currencies";
    private static final String CUISINES = "/cuisines";
    private static final String SERWARY_QUESTIONS = "/question";
    private static final String HOTELS = "/hotels";
    private static final String BOOKING_REQUEST_URL = "/hotel/enquiry";
    private static final String PLAYER_PROFILE = "/user/profile";
    private static final String PLAYER_ANSWERS = "/player/answers";
    /**
     * The trailing "/" lets an id be appended straight on. For example, id "17" gives base +
     * "/merchants/17".
     */
    private static final String MARCHENTL_LINK = "/merchants/";
    private static final String FILTERS = "/filters";
    private static final String PRODUCTS_DETAIL = "/product/details";
    private static final String PRODUCTS = "/products";
    private static final String LOGOUT_USER = "/session/logout";
    private static final String IS_USER_ESISTS = "/exists";
    private static final String OFFER_ENGLISH_INFO = "/merchantname";
    private static final String FAVOURITE_OUTLETS_UPDATE = "/merchantnames";
    private static final String MARCHENTS_LOCATIONS = "/locations";
    private static final String COUNTRIES = "/country";
    private static final String UPDATE_USER_LANGUAGE = "/userlanguages";
    private static final String HOME_INFO = "/home";
    private static final String CHEERS_CONFIG = "/configurations/cheers";
    /**
     * The %s is filled with a customer id by getMyProducts. For example, "42" gives
     * "/user/42/products".
     */
    private static final String USER_PRODUCTS = "/user/%s/products";
    private static final String MAGENTO_AUTO_LOGIN_TOKEN = "/magento_autologin_token";
    /**
     * Leading and trailing slashes frame a customer id. For example, base + "/users/" + "42" +
     * "/purchases" in getPurchasesOffers.
     */
    private static final String USERS = "/users/";
    private static final String RECEIVED_SHARED_OFFERS = "/sharing/receivedoffers";
    private static final String SENT_SHARED_OFFERS = "/sharing/sendoffers";
    private static final String ACCEPT_REJECT_SHARED_OFFERS = "/sharing/accept";
    private static final String PENDING_SHARE_OFFERS = "/sharing/pending";
    private static final String GETAWAY_INFO_LINK = "/kaligo/deeplink";
    private static final String UPDATE_DELIVERY_LOCATION = "/user/update_delivery_location";
    private static final String ADD_DELIVERY_LOCATION = "/user/add_delivery_location";
    private static final String DELIVERY_LOCATION = "/user/delivery_locations";
    private static final String REMOVE_DELIVERY_LOCATION = "/user/remove_delivery_location";
    private static final String CANCAL_ORDER = "/cashless/cancel_order";
    private static final String REORDER_STATUS = "/cashless/re-order/validation";
    private static final String EDIT_ORDER = "/cashless/edit_order";
    private static final String ANLYTICS_CONFIG_LINK = "/configs";
    /**
     * These three messaging paths have no leading slash, and getAPIMessaging is joined to them
     * with nothing in between. Any separating "/" must therefore already end the messaging base.
     */
    private static final String IN_APP_MESSAGE_API = "get_inApp_MessageById";
    private static final String IN_APP_MESSAGE_SEEN = "inapp_Message_Seen";
    private static final String SYNC_IN_APP_API = "get_CustomerMessages";
    /**
     * The customer id replaces %s in getClearDeviceToken before the base is prefixed.
     */
    private static final String CLEAR_DEVICE_TOKEN = "/customerdevices/%s/deleteallbycustomerid";
    private static final String SEND_SHARE_OFFERS = "/sharing/send";
    private static final String REDEEMPTION_SYNC = "/redemptions/sync";
    private static final String VIP_VALIDATE = "/validate/key";
    private static final String TABS = "/app/tabs";
    private static final String TUTORIAL = "/app/tutorial";
    private static final String KEY_VALIDATION_SCREEN_CONTENT_INFO = "/app/key/validation/config";
    private static final String SAVINGS = "/savings";
    /**
     * This is a full address taking a location id and then a key, in that order. The relative form
     * below is instead prefixed with a setting in getGetRecentReviewsUrl.
     */
    private static final String TRIP_ADVISOR_LOCATION_REVIEW_INFO = "https://api.tripadvisor.com/api/partner/2.0/location/%s?key=%s";
    private static final String TRIP_ADVISOR_RECENT_REVIEWS = "location/%s/reviews/?key=%s";
    private static final String APP_BOY_FEEDS = "/feed/appboy";
    private static final String SEND_CODE_VERIFICATION = "/user/send/verification/code";
    private static final String CODE_VERIFICATION = "/user/verify/code";
    private static final String VERIFICATION_STATE_UPDATE = "/user/update/demographic/state";
    /**
     * The five placeholders are start latitude, start longitude, end latitude, end longitude and
     * server token, filled in that order by getUberEstiamtePrice. The time template takes only the
     * start point and token.
     */
    private static final String UBER_ESTIAMTE_PRICE = "https://api.uber.com/v1/estimates/price?start_latitude=%s&start_longitude=%s&end_latitude=%s&end_longitude=%s&server_token=%s";
    private static final String UBER_ESTIAMTE_TIME = "https://api.uber.com/v1/estimates/time?start_latitude=%s&start_longitude=%s&server_token=%s";


    /**
     * The placeholders are start latitude, start longitude, end latitude, end longitude and
     * product id. The booking type is fixed to NOW in the text itself.
     */
    private static final String CAREEM_ESTIAMTE_PRICE = "https://interface.careem.com/v1/estimates/price?start_latitude=%s&start_longitude=%s&end_latitude=%s&end_longitude=%s&booking_type=NOW&product_id=%s";
    private static final String CAREEM_ESTIAMTE_TIME = "https://interface.careem.com/v1/estimates/time?start_latitude=%s&start_longitude=%s";
    private static final String UBER_APP_LINK = "https://m.uber.com/sign-up?client_id=";


    private static final String OUTLET_ONLINE_STATE = "/outlet_online_state";

    /**
     * Uses getBaseAPIURL like most getters here, so it follows the same redirect, prefix and
     * online rules.
     */
    public static String getAppBoyFeeders() {
        return getBaseAPIURL() + APP_BOY_FEEDS;
    }


    /**
     * Uses the base without a bundle, then adds the online bundle. In the default case this
     * matches getBaseAPIURL. With a stored prefix, though, the bundle is appended to the prefix
     * here, whereas getBaseAPIURL returns the prefix alone.
     */
    public static String getCompleteAPIURL() {
        return getBaseAPIURLV6()
                + CLibController.getInstance().getBundleUrlOnline("production");
    }

    /**
     * Main base for most getters below. It checks three cases in order and returns the first that
     * applies, each without consulting the later ones.
     */
    public static String getBaseAPIURL() {
        // Both the compiled redirection flag and the runtime switch must be true. The offline base
        // is then returned with no bundle path appended.
        if (WLAppConfigurations.IS_HAS_AMAZON_REDIRECTION && EntertainerConstants.is_redirect_active) {
            return CLibController.getInstance().getBaseUrlOfline("production");
        } else {
            // The override is read from preferences on every call, so storing a new "prefix"
            // changes all later addresses without a restart.
            String prefixURL = AppPreferences.getValueForKey(
                    AppClass.getContext(), "prefix");
            // An empty or missing override falls through to the online address. A non-empty one is
            // returned exactly as stored, with nothing added.
            if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED && !TextUtils.isEmpty(prefixURL)) {
                return prefixURL;
            } else {

                // Default case: the online base followed by the online bundle. For example, base
                // "B" and bundle "U" give "BU", with no separator inserted.
                return CLibController.getInstance().getBaseUrlOnline("production")
                        + CLibController.getInstance().getBundleUrlOnline("production");
            }

        }
    }

    /**
     * Uses the same three cases as getBaseAPIURL, but the default case returns the online base
     * alone. The Complete*V6 and Complete*PY methods use it and add their own bundle.
     */
    public static String getBaseAPIURLV6() {
        if (WLAppConfigurations.IS_HAS_AMAZON_REDIRECTION && EntertainerConstants.is_redirect_active) {
            return CLibController.getInstance().getBaseUrlOfline("production");
        } else {
            String prefixURL = AppPreferences.getValueForKey(
                    AppClass.getContext(), "prefix");
            if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED && !TextUtils.isEmpty(prefixURL)) {
                return prefixURL;
            } else {
                return CLibController.getInstance().getBaseUrlOnline("production");
            }

        }
    }

    /**
     * Returns fixed text. No method here uses it to build an address.
     */
    public static String getApiVersion() {
        return "v592";
    }

    /**
     * Default case: online base + V6 bundle. With a stored prefix it gives prefix + V6 bundle.
     * Under active redirection it gives offline base + V6 bundle.
     */
    public static String getCompleteAPIURLV6() {
        return getBaseAPIURLV6()
                + CLibController.getInstance().getBundleUrlOnlineV6("production");
    }

    /**
     * The base for the delivery, order and other PY addresses below. It differs from
     * getCompleteAPIURLV6 only in the bundle path that is appended.
     */
    public static String getCompletePYAPIURL() {
        return getBaseAPIURLV6()
                + CLibController.getInstance().getBundlePYUrlOnline("production");
    }

    /**
     * The id is appended as given, so a null id yields text ending in "null".
     */
    public static String getMarchentlLink(String id) {
        return getBaseAPIURL() + MARCHENTL_LINK + id;
    }

    public static String getNeighborhoods() {
        return getBaseAPIURL() + NEIGHBORHOODS;
    }

    public static String getCountries() {
        return getBaseAPIURL() + COUNTRIES;
    }

    public static String getReceivedSharedOffers() {
        return getBaseAPIURL() + RECEIVED_SHARED_OFFERS;
    }

    /**
     * Parameter values are joined as given, in this fixed order, with the app version name added
     * last. A null argument becomes the text "null".
     */
    public static String getPendingShareOffers(String customer_id, String language, String session_token) {
        return getBaseAPIURL() + PENDING_SHARE_OFFERS + "?customer_id=" + customer_id + "&language=" + language + "&session_token=" + session_token + "&app_version=" + EUtils.getVersionName();
    }

    public static String getSentSharedOffers() {
        return getBaseAPIURL() + SENT_SHARED_OFFERS;
    }

    public static String getAcceptRejectSharedOffers() {
        return getBaseAPIURL() + ACCEPT_REJECT_SHARED_OFFERS;
    }

    public static String getAnlyticsConfigLink() {
        return getBaseAPIURL() + ANLYTICS_CONFIG_LINK;
    }

    public static String getCuisines() {
        return getBaseAPIURL() + CUISINES;
    }

    public static String getPlayerProfile() {
        return getBaseAPIURL() + PLAYER_PROFILE;
    }

    public static String getProductDetail() {
        return getBaseAPIURL() + PRODUCTS_DETAIL;
    }

    public static String getProducts() {
        return getBaseAPIURL() + PRODUCTS;
    }

    public static String getSmilesPurchase() {
        return getBaseAPIURL() + SMILES_PURCHASE;
    }

    /**
     * This and the following delivery and order getters use the PY base rather than getBaseAPIURL.
     * A prefix or redirect change therefore affects them through getBaseAPIURLV6.
     */
    public static String getAddDeliveryLocationLink() {
        return getCompletePYAPIURL() + ADD_DELIVERY_LOCATION;
    }

    public static String getCancalOrderLink() {
        return getCompletePYAPIURL() + CANCAL_ORDER;
    }

    public static String getDeliveryLocationLink() {
        return getCompletePYAPIURL() + DELIVERY_LOCATION;
    }

    public static String getEditOrderLink() {
        return getCompletePYAPIURL() + EDIT_ORDER;
    }

    public static String getOrderCurrentStatusLink() {
        return getCompletePYAPIURL() + ORDER_CURRENT_STATUS;
    }


    public static String getOrderEidtStatusLink() {
        return getCompletePYAPIURL() + ORDER_EDIT_PENDING_STATUS;
    }

    public static String getOrderHistoryLink() {
        return getCompletePYAPIURL() + ORDER_HISTORY;
    }

    public static String getOrderDetailLink() {
        return getCompletePYAPIURL() + ORDER_HISTORY_DETAIL;
    }

    public static String getPendingOrderLink() {
        return getCompletePYAPIURL() + PENDING_ORDER;
    }

    public static String getReorderStatusLink() {
        return getCompletePYAPIURL() + REORDER_STATUS;
    }

    public static String getRemoveDeliveryLocationLink() {
        return getCompletePYAPIURL() + REMOVE_DELIVERY_LOCATION;
    }

    public static String getUpdateDeliveryLocationLink() {
        return getCompletePYAPIURL() + UPDATE_DELIVERY_LOCATION;
    }


    public static String getValidationLink() {
        return getBaseAPIURL() + VALIDATION_LINK;
    }

    public static String getHomeInfoLink() {
        return getBaseAPIURL() + HOME_INFO;
    }

    public static String getSignupLink() {
        return getBaseAPIURL() + SIGNUP_LINK;
    }

    public static String getLoginLink() {
        return getBaseAPIURL() + LOGIN_LINK;
    }

    public static String getMerchantsAllLink() {
        return getBaseAPIURL() + MERCHANTS_ALL_LINK;
    }

    public static String getOutletsAllLink() {
        return getBaseAPIURL() + OUTLETS_ALL_LINK;
    }

    public static String getMarchentsLocations() {
        return getBaseAPIURL() + MARCHENTS_LOCATIONS;
    }

    public static String getRedeemOffer() {
        return getBaseAPIURL() + REDEEM_OFFER;
    }

    /**
     * The customer id sits between the users path and the purchases path. For example, "42" gives
     * base + "/users/42/purchases".
     */
    public static String getPurchasesOffers(String customerId) {
        return getBaseAPIURL() + USERS + customerId + PURCHASES_OFFERS;
    }

    public static String getQuizAnwsers() {
        return getBaseAPIURL() + PLAYER_ANSWERS;
    }

    public static String getBuyBackOfferApi() {
        return getBaseAPIURL() + API_BUY_BACK_OFFER;
    }

    public static String getCheersEndPoint() {
        return getBaseAPIURL() + CHEERS_CONFIG;
    }

    /**
     * Returns the offline base directly, without checking either redirection switch.
     */
    public static String getAmazoonUrlBase() {
        return CLibController.getInstance().getBaseUrlOfline("production");
    }

    /**
     * Always gives offline base + offline bundle, whichever switch is set.
     */
    public static String getAmazoonEndPoint() {
        return getAmazoonUrlBase() + CLibController.getInstance().getBundleUrlOffline("production");
    }

    /**
     * Uses the same "prefix" override as getBaseAPIURL but ignores the redirection switches.
     * Without an override it gives online base + online bundle.
     */
    public static String getRackspaceEndPoint() {
        String prefixURL = AppPreferences.getValueForKey(AppClass.getContext(), "prefix");
        if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED && !TextUtils.isEmpty(prefixURL)) {
            return prefixURL;
        } else {
            return getBaseUrlRackspace()
                    + CLibController.getInstance().getBundleUrlOnline("production");
        }
    }

    /**
     * Checks only the runtime switch, not IS_HAS_AMAZON_REDIRECTION. When redirection is active it
     * therefore picks the offline endpoint even in builds where getBaseAPIURL would not.
     */
    public static String getAPIConsolidationURL() {
        if (EntertainerConstants.is_redirect_active) {
            return getAmazoonEndPoint();
        } else {
            return getRackspaceEndPoint();
        }
    }

    /**
     * Same value as the default branch of getBaseAPIURLV6, but reached without the redirect or
     * prefix checks.
     */
    private static String getBaseUrlRackspace() {
        return CLibController.getInstance().getBaseUrlOnline("production");
    }

    /**
     * Uses the same override rule as the main base but with its own preference key, so analytics
     * can point elsewhere than the main API.
     */
    public static String getAnalyticsBaseUrl() {
        String analyticsPrefix = AppPreferences.getValueForKey(
                AppClass.getContext(), "prefix_analytics");
        if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED
                && !TextUtils.isEmpty(analyticsPrefix)) {
            return analyticsPrefix;
        } else {
            return CLibController.getInstance().getAnalyticsUrl("production");
        }

    }

    public static String getFiltersEndPoint() {
        return getBaseAPIURL() + FILTERS;
    }

    public static String getMalls() {
        return getBaseAPIURL() + MALLS;
    }

    public static String getCurrenciesApi() {
        return getBaseAPIURL() + CURREINES;
    }

    public static String getResetPassword() {
        return getBaseAPIURL() + RESET_PASSWORD;
    }

    public static String getFriendsListLink() {
        return getBaseAPIURL() + FRIENDS_LIST;
    }

    public static String getUnFriends() {
        return getBaseAPIURL() + UN_FRIENDS;
    }

    public static String getPlayer() {
        return getBaseAPIURL() + PLAYER;
    }

    public static String getKeyValidationScreenContentInfo() {
        return getBaseAPIURL() + KEY_VALIDATION_SCREEN_CONTENT_INFO;
    }

    public static String getIsUserEsists() {
        return getBaseAPIURL() + USERS + IS_USER_ESISTS;
    }

    public static String getOfferEnglishInfo() {
        return getBaseAPIURL() + OFFER_ENGLISH_INFO;
    }

    public static String getFavouriteOutletsUpdate() {
        return getBaseAPIURL() + FAVOURITE_OUTLETS_UPDATE;
    }

    public static String getLogoutUserApi() {
        return getBaseAPIURL() + LOGOUT_USER;

    }

    public static String getUpdateUserLanguage() {
        return getBaseAPIURL() + UPDATE_USER_LANGUAGE;
    }

    /**
     * Returns the template itself; the caller must format it with an icon name before use.
     */
    public static String getAttributesAssetsLink() {
        return ATTRIBUTES_ASSETS_LINK;
    }

    public static String getCodeVerificationUrl() {
        return getBaseAPIURL() + CODE_VERIFICATION;
    }

    public static String getSendVerificationCodeUrl() {
        return getBaseAPIURL() + SEND_CODE_VERIFICATION;
    }

    public static String getTabsUrl() {
        return getBaseAPIURL() + TABS;
    }

    public static String getTutorialUrl() {
        return getBaseAPIURL() + TUTORIAL;
    }

    /**
     * Customer id goes between "/users/" and "/savings". For example, "7" gives base +
     * "/users/7/savings".
     */
    public static String getSavings(String customer_id) {
        return getBaseAPIURL() + USERS + customer_id + SAVINGS;
    }

    /**
     * Location, language and app version are added as query values in this order, as given. The
     * caller's location id and language go in unchanged.
     */
    public static String getServayQuestion(String locationId, String language) {
        return getBaseAPIURL() + SERWARY_QUESTIONS + "?location_id=" + locationId + "&language=" + language + "&app_version=" + EUtils.getVersionName();
    }

    public static String getHotels() {
        return getBaseAPIURL() + HOTELS;
    }

    /**
     * The language comes from the system-language preference at call time. The live-chat suffix
     * from EntertainerConstants is appended after formatting, so it is not part of the format
     * pattern. The other page links below follow the same pattern.
     */
    public static String getTermsLinks() {

        return String.format(Locale.ENGLISH,
                "https://www.vendor.example/%s-New-Terms-of-Use-2?language=%s", "YAH", AppPreferences.getSystemLanguage(AppClass.getContext())) + EntertainerConstants.appendLiveChatWidgets();

    }

    public static String getHotalRulesLinks() {

        return String.format(Locale.ENGLISH,
                "https://www.vendor.example/%s-Hotel-Rules-Of-Use?language=%s", "YAH", AppPreferences.getSystemLanguage(AppClass.getContext())) + EntertainerConstants.appendLiveChatWidgets();

    }


    public static String getRulesLinks() {

        return String.format(Locale.ENGLISH,
                "https://www.vendor.example/%s-rules-of-use?language=%s", "YAH", AppPreferences.getSystemLanguage(AppClass.getContext())) + EntertainerConstants.appendLiveChatWidgets();

    }

    public static String getHelpLinks() {

        return String.format(Locale.ENGLISH,
                "https://www.vendor.example/%s-FAQs?language=%s", "YAH", AppPreferences.getSystemLanguage(AppClass.getContext())) + EntertainerConstants.appendLiveChatWidgets();

    }

    public static String getPrivacyPolicy() {
        return String.format(Locale.ENGLISH, "https://www.vendor.example/%s-Privacy-Policy?language=%s", "YAH", AppPreferences.getSystemLanguage(AppClass.getContext())) + EntertainerConstants.appendLiveChatWidgets();
    }


    public static String getLicenseAgreement() {
        return String.format(Locale.ENGLISH, "https://www.vendor.example/%s-End-User-License-Agreement?language=%s", "YAH", AppPreferences.getSystemLanguage(AppClass.getContext())) + EntertainerConstants.appendLiveChatWidgets();
    }


    public static String getBookingRequestUrl() {
        return getBaseAPIURL() + BOOKING_REQUEST_URL;
    }

    public static String getGetAwayInfoLink() {
        return getBaseAPIURL() + GETAWAY_INFO_LINK;
    }

    /**
     * The Double end coordinates are turned into text with + "" (Double.toString). For example,
     * 25.2 becomes "25.2", and a null Double becomes "null" rather than throwing.
     */
    public static String getCareemEstiamtePrice(String startlat, String startlng, Double endLat, Double endlng, String productId) {
        return String.format(Locale.ENGLISH, CAREEM_ESTIAMTE_PRICE, startlat, startlng, endLat + "", endlng + "", productId);
    }

    public static String getCareemEstiamteTime(String startlat, String startlng) {
        return String.format(Locale.ENGLISH, CAREEM_ESTIAMTE_TIME, startlat, startlng);
    }

    /**
     * The server token goes in as the last query value, after the four coordinates. The Double
     * ends are converted the same way as in the Careem price method.
     */
    public static String getUberEstiamtePrice(String startlat, String startlng, Double endLocationLatitude, Double endLocationLongitude, String m_server_token) {
        return String.format(Locale.ENGLISH, UBER_ESTIAMTE_PRICE, startlat, startlng, endLocationLatitude + "", endLocationLongitude + "", m_server_token);
    }

    public static String getUberEstiamteTime(String startlat, String startlng, String m_server_token) {
        return String.format(Locale.ENGLISH, UBER_ESTIAMTE_TIME, startlat, startlng, m_server_token);
    }

    /**
     * The id is substituted into the path template first, and the base is added in front
     * afterwards.
     */
    public static String getClearDeviceToken(String customerId) {
        String url = String.format(CLEAR_DEVICE_TOKEN, customerId);
        return getBaseAPIURL() + url;
    }

    public static String getUpdateUserInfo(String customerId) {
        return getBaseAPIURL() + USERS + customerId;
    }

    /**
     * Locale.ENGLISH is given explicitly, though the only placeholder is a plain string id.
     */
    public static String getMyProducts(String customerId) {

        String url = String.format(Locale.ENGLISH, USER_PRODUCTS, customerId);
        return getBaseAPIURL() + url;
    }

    /**
     * The key is fetched from CLibController on each call and placed in the query string after the
     * location id.
     */
    public static String getGetRecentReviewsUrl(String locationID) {
        String tripAdadvisorPrivateKey = CLibController.getInstance().getTRI("");
        // locationID is inserted without URL encoding.
        // The reviews service's address is a setting (tripadvisor_url).
        String infoUrl = CLibController.getInstance().getSetting("tripadvisor_url") + String.format(Locale.ENGLISH, TRIP_ADVISOR_RECENT_REVIEWS, locationID, tripAdadvisorPrivateKey);
        return infoUrl;

    }

    /**
     * Unlike the recent-reviews address, this uses the absolute template and no setting for the
     * base, so changing tripadvisor_url does not affect it.
     */
    public static String getGetOutletTripAdvInfo(String locationID) {
        String tripAdadvisorPrivateKey = CLibController.getInstance().getTRI("");
        String infoUrl = String.format(Locale.ENGLISH, TRIP_ADVISOR_LOCATION_REVIEW_INFO, locationID, tripAdadvisorPrivateKey);
        return infoUrl;

    }

    /**
     * Built on getAPIConsolidationURL, so it follows only the runtime redirect switch and the
     * "prefix" override.
     */
    public static String getLastMileOutletStateLink() {
        return getAPIConsolidationURL() + OUTLET_ONLINE_STATE;
    }

    public static String getSendShareOffers() {
        return getBaseAPIURL() + SEND_SHARE_OFFERS;
    }

    /**
     * Returns an unfilled template with three %s slots, for merchant, outlet and savings in that
     * order, which the caller must format.
     */
    public static String getSharePostRedemptionLink() {
        return "https://www.vendor.example/outlets/detail?m=%s&o=%s&savings=%s";
    }

    public static String getShareInviteLink() {
        return "https://www.vendor.example/outlets/detail?m=%s";
    }

    public static String getShareTopSavingLink() {
        return "https://www.vendor.example/tryapp";
    }

    /**
     * Like the level link below, this returns a template with one %s for the caller to fill.
     */
    public static String getBadgeShareUrl() {
        return "https://www.vendor.example/app/badges/%s";
    }

    public static String getLevelShareUrl() {
        return "https://www.vendor.example/app/levels/%s";
    }

    /**
     * Same override rule as the other bases, using the "prefix_messaging" key. Without an override
     * it asks CLibController for the messaging address.
     */
    public static String getAPIMessaging() {
        String messagingPrefix = AppPreferences.getValueForKey(
                AppClass.getContext(), "prefix_messaging");
        if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED
                && !TextUtils.isEmpty(messagingPrefix)) {
            return messagingPrefix;
        } else {
            return CLibController.getInstance().getMessagingUrl("production");

        }
    }

    /**
     * Joined with no slash, so for example base "M/" gives "M/get_CustomerMessages".
     */
    public static String getSyncInAppLink() {
        return getAPIMessaging() + SYNC_IN_APP_API;
    }

    public static String getInAppMessageLink() {
        return getAPIMessaging() + IN_APP_MESSAGE_API;
    }

    public static String getInAppMessageSeenLink() {
        return getAPIMessaging() + IN_APP_MESSAGE_SEEN;
    }

    /**
     * Base for redemption history and summary, overridable through "prefix_redemption"
     * independently of the main prefix.
     */
    public static String getBaseAPIHistory() {
        String redemptionPrefix = AppPreferences.getValueForKey(
                AppClass.getContext(), "prefix_redemption");
        if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED
                && !TextUtils.isEmpty(redemptionPrefix)) {
            return redemptionPrefix;
        } else {
            return CLibController.getInstance().getRedemptionHistoryUrl("production");


        }
    }

    public static String getRedemtionHistory() {
        return getBaseAPIHistory() + POST_FIX_REDEMPTION_HISTORY;
    }

    public static String getApiRedemptionSummary() {
        return getBaseAPIHistory() + API_REDEMPTION_SUMMARY;
    }

    /**
     * The language is appended unencoded as the only query value.
     */
    public static String getRedeemptionsSync(String language) {
        return getBaseAPIURL() + REDEEMPTION_SYNC + "?language=" + language;
    }

    public static String getVIPValidate() {
        return getBaseAPIURL() + VIP_VALIDATE;
    }

    /**
     * Same as the two-argument overload with isPy false.
     */
    public static String getMarchentlLinkV6(String id) {
        return getCompleteAPIURLV6() + MARCHENTL_LINK + id;
    }

    /**
     * Chooses the PY bundle when isPy is true and the V6 bundle otherwise. Both are built on
     * getBaseAPIURLV6 and end with "/merchants/" + id.
     */
    public static String getMarchentlLink(String id, boolean isPy) {
        if (isPy) {
            return getCompletePYAPIURL() + MARCHENTL_LINK + id;

        } else {
            return getCompleteAPIURLV6() + MARCHENTL_LINK + id;
        }
    }

    /**
     * The false branch uses the consolidation endpoint, not the V6 one, unlike the merchant
     * overload above.
     */
    public static String getOutletsAllLink(boolean isPy) {
        if (isPy) {
            return getCompletePYAPIURL() + OUTLETS_ALL_LINK;
        } else {
            return getAPIConsolidationURL() + OUTLETS_ALL_LINK;

        }
    }

    /**
     * Built on getCompleteAPIURL: the bundle-less base followed by the online bundle.
     */
    public static String getOutletsPHPLink() {
        return getCompleteAPIURL() + OUTLETS_ALL_LINK;
    }

    public static String getOutletsPYLink() {
        return getCompletePYAPIURL() + OUTLETS_ALL_LINK;
    }

    public static String getOutletsPHPLinkV6() {
        return getCompleteAPIURLV6() + OUTLETS_ALL_LINK;
    }

    /**
     * Customer id is placed between "/users/" and the token path. For example, "42" gives base +
     * "/users/42/magento_autologin_token".
     */
    public static String getMagentoAutoLoginToken(String customer_id) {
        return getBaseAPIURL() + USERS + customer_id + MAGENTO_AUTO_LOGIN_TOKEN;
    }

    /**
     * Customer id and language are formatted into the query. Then two platform parameters, both
     * set to android, are appended after formatting.
     */
    public static String getWalletLink(String customerId, String language) {
        return String.format(Locale.ENGLISH, "https://www.vendor.example/user-wallet?cid=%s&language=%s", customerId, language) + "&platform=android&__platform=android";
    }

    /**
     * Produces the same address as getUpdateUserInfo for the same customer id.
     */
    public static String getProfileInfo(String customerId) {
        return getBaseAPIURL() + USERS + customerId;
    }

    public static String getVerificationStateUpdateUrl() {
        return getBaseAPIURL() + VERIFICATION_STATE_UPDATE;
    }


}
