package com.zalmefen.connect.comunicationutils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.calvitor.models.getsmiles.Apiparams;
import com.zalmefen.getaways.utils.ApisEncryptionUtils;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.delivery.ModelPendOrderApiResponse;
import com.zalmefen.connect.delivery.enums.EnumOffersSectionsIDs;
import com.zalmefen.connect.delivery.models.ModelAddDeliveryResponse;
import com.zalmefen.connect.delivery.models.ModelCancalOrderApiResponse;
import com.zalmefen.connect.delivery.models.ModelDeliveryLocationResponse;
import com.zalmefen.connect.delivery.models.ModelEditOrderApiResponse;
import com.zalmefen.connect.delivery.models.ModelEditPendingStatusResponce;
import com.zalmefen.connect.delivery.models.ModelOfferListTabItem;
import com.zalmefen.connect.delivery.models.ModelOrderDetailResponse;
import com.zalmefen.connect.delivery.models.ModelOrderHistoryStatusResponse;
import com.zalmefen.connect.delivery.models.ModelRemoveDeliveryLocation;
import com.zalmefen.connect.delivery.models.ModelUpdateDeliveryLocationResponse;
import com.zalmefen.connect.delivery.models.OrderStatusRes;
import com.zalmefen.connect.delivery.models.OutletStateResponse;
import com.zalmefen.connect.delivery.models.ReorderStatusResponse;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.maps.OutletsMapController;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.connect.models.KeyValidationScreenContentModel;
import com.zalmefen.connect.models.ModelBuyBackOfferResponse;
import com.zalmefen.connect.models.ModelCheersConfigApiResponce;
import com.zalmefen.connect.models.ModelCodeVerificationResponse;
import com.zalmefen.connect.models.ModelConfigApiResult;
import com.zalmefen.connect.models.ModelCountriesApiResponce;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFiltersEndPointResult;
import com.zalmefen.connect.models.ModelGetAwayDeeplinkInfo;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelLocationApiResponce;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchentApiResponce;
import com.zalmefen.connect.models.ModelMyProductsResponse;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletTAInfo;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.connect.models.ModelProductMerchantsApiResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.models.ModelReceivedOffersApiResult;
import com.zalmefen.connect.models.ModelRedeemptionResponce;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.models.ModelSendVerificationSMSResponse;
import com.zalmefen.connect.models.ModelTabsResponce;
import com.zalmefen.connect.models.ModelTravelCountriesResult;
import com.zalmefen.connect.models.ModelUnfriendResponse;
import com.zalmefen.connect.models.ModelUserProfileResponce;
import com.zalmefen.connect.models.ModelVerificationStateChangeResponse;
import com.zalmefen.connect.models.ModelVipKeyApiResult;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.connect.models.SmilesPurchaseResponse;
import com.zalmefen.connect.models.TutorialApiResponse;
import com.zalmefen.connect.models.UrlConnectionFromField;
import com.zalmefen.connect.models.ValidationModel;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.LocationAdaptorDetector;
import com.zalmefen.connect.utils.XOREncryption;
import com.zalmefen.yahalah.AppClass;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without an instance; apart from the two credential
 * caches it keeps no state between calls, and every request reads its context fresh from
 * LoginUserInfo and AppPreferences.
 */
public class ApisRequestManager {
    /**
     * Cached API user name; null means it has not been decoded yet or was cleared by
     * resetBasicAuth, and getApiUserBasicCred then decodes it again.
     */
    private static String apiUser;
    /**
     * Cached API password, with the same null-means-decode-again rule as the user name.
     */
    private static String apiUserPass;

    /**
     * Returns the two halves joined as user:password, the form HTTP basic authentication expects.
     * Each half is decoded through CLibController and XOREncryption only while its cache field is
     * null, so after the first call the cached values are reused. The two fields are checked
     * separately, so clearing or losing one re-decodes only that half.
     */
    static String getApiUserBasicCred() {
        if (apiUser == null) {
            apiUser = XOREncryption.decryptFromCKey(CLibController.getInstance().getU("%^2sads&!@"));
        }
        if (apiUserPass == null) {
            apiUserPass = XOREncryption.decryptFromCKey(CLibController.getInstance().getUP("(*&%$#@!Wr"));
        }
        return String.format("%s:%s", apiUser, apiUserPass);
    }

    /**
     * Drops both cached halves so that the next getApiUserBasicCred call decodes them again from
     * the native source instead of reusing the old pair.
     */
    static void resetBasicAuth() {
        apiUser = null;
        apiUserPass = null;
    }

    /**
     * Fetches the home-screen payload into ModelHomeScreenInfo. Language and the common query
     * params go first, and the location fallback below is appended after them.
     */
    public static void getHomeInfo(VolleyRequestListener volleyRequestListener) {
        String homeInfoApiLink = WebservicesLinks.getHomeInfoLink();
        Uri.Builder homeUri = Uri.parse(homeInfoApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);

        String userLocationID = LoginUserInfo.getUserLocationID(AppClass.getContext());

        // setCommonGetParams leaves out location_id when the stored value is null or empty, so
        // this branch makes sure the home request still carries the key, with 0 as its value. A
        // stored location such as 7 is sent by the common params instead, and no 0 is added.
        if (userLocationID == null || userLocationID.equals(""))
            homeUri.appendQueryParameter("location_id", "0");

        ELog.logDebug("Api", homeUri.toString());
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelHomeScreenInfo.class, homeUri.toString(), volleyRequestListener);
    }

    /////HITTING REDEEMPTION APIS

    public static void hitListReedemOffersApi(VolleyRequestListener volleyRequestListener) {
        // Fetches the user's redemption history into RedemptionHistoryModel; the query carries
        // only language and the common params, with no paging.
        String url_load_redemption_hostory = WebservicesLinks.getRedemtionHistory();
        Uri.Builder homeUri = Uri.parse(url_load_redemption_hostory).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), RedemptionHistoryModel.class, homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Posts one redemption. The caller's map is changed in place by adding device_model and
     * device_language, so those values overwrite any the caller put under the same names; a null
     * map is passed on without them. isNoRedirectTimeOut picks the no-redirect POST, given 20000
     * as its extra argument, over the plain POST.
     */
    public static void hitRedeemOfferApi(Map<String, String> params, boolean isNoRedirectTimeOut, VolleyRequestListener volleyRequestListener) {
        if (params != null) {
            params.put("device_model", getDeviceModel());
            params.put("device_language", AppPreferences.getSystemLanguage(AppClass.getContext()));
        }
        // language and app_version are joined onto the link by string concatenation rather than
        // Uri.Builder, so they are not percent-encoded; language ar and version 3.2 give the link
        // followed by ?language=ar&app_version=3.2.
        String urlRedeemption = WebservicesLinks.getRedeemOffer() + "?language=" + AppPreferences.getSystemLanguage(AppClass.getContext()) + "&app_version=" + EUtils.getVersionName();

        if (isNoRedirectTimeOut)
            EntertainerRequestManager.volleyPostGsonRequestNoRedirect(AppClass.getContext(), 20000, ModelRedeemptionResponce.class, urlRedeemption, params, volleyRequestListener);
        else
            EntertainerRequestManager.volleyPostGsonRequest(AppClass.getContext(), ModelRedeemptionResponce.class, urlRedeemption, params, volleyRequestListener);
        ELog.logDebug("Api", urlRedeemption);
    }

    /**
     * Requests the redemption summary; exactly one summary_type value is added, by_month when
     * isByMonth is true and by_year otherwise.
     */
    public static void hitRedemptionSummeryApi(boolean isByMonth, VolleyRequestListener listener) {
        Uri.Builder homeUri = Uri.parse(WebservicesLinks.getApiRedemptionSummary()).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        if (isByMonth)
            homeUri.appendQueryParameter("summary_type", "by_month");
        else
            homeUri.appendQueryParameter("summary_type", "by_year");
        ELog.logDebug("Api", "RedemptionSummery Api" + homeUri.toString());
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelRedemptionSummeryResponse.class, homeUri.toString(), listener);
    }

    /**
     * Fetches outlets for the map view. sort is fixed at default and coordinates are added only
     * when isFilterApplied is true, so this method sends no lat or lng otherwise. Tab params, then
     * filters, then category, limit, offset and radius are appended in that order, and since
     * appendQueryParameter never replaces, a tab param sharing a later key name appears twice.
     */
    public static void hitOutletsMapApi(boolean isFilterApplied, double lat, double lng, String category, List<ModelFilterOptionsItem> selectedFilterItems, ModelOffersTab selectedTab, String limit, String offset, String radius, VolleyRequestListener listener) {
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();
        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        builder.appendQueryParameter("sort", "default");
        if (isFilterApplied) {
            // Concatenating with an empty string turns the double into its decimal text, so 25.2
            // is sent as 25.2.
            builder.appendQueryParameter("lat", "" + lat);
            builder.appendQueryParameter("lng", "" + lng);
        }
        if (selectedTab != null && selectedTab.getParams() != null) {
            Map<String, String> params = selectedTab.getParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null tab value into the text null instead of throwing.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        getFiltersParams(builder, selectedFilterItems);
        builder.appendQueryParameter("category", category);
        // limit, offset and radius are already strings; the empty-string prefix only turns a null
        // into the text null.
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);
        builder.appendQueryParameter("radius", "" + radius);
        // The class name goes in the same argument position as the tag strings of the other
        // overloads, so map requests share one tag.
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), OutletsMapController.class.getName(), ModelOutletsApiResult.class, builder.toString(), listener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    /**
     * Validates a VIP key for the stored customer; via is the key sent as vip_key.
     * is_cheers_condition_agreed is added only when the cheers terms were accepted, so false sends
     * no such field. Exceptions are caught and printed, and the catch does not notify the
     * listener.
     */
    public static void makeVipkeyCall(Context context, boolean isChekrsTermsAccepted, String via, VolleyRequestListener volleyRequestListener) {
        try {
            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(context, params);
            params.put("customer_id", LoginUserInfo.getUserID(context));
            params.put("vip_key", via);
            if (isChekrsTermsAccepted) {
                params.put("is_cheers_condition_agreed", "1");
            }
            String vipApi = WebservicesLinks.getVIPValidate();
            String lang = AppPreferences.getSystemLanguage(context);
            // language reaches the server twice: in the form body through the common helper and in
            // the URL query appended here.
            EntertainerRequestManager.volleyPostGsonRequest(context, ModelVipKeyApiResult.class, vipApi + "?language=" + lang, params, volleyRequestListener);
            ELog.logDebug("Api", "Url : " + WebservicesLinks.getVIPValidate() + " Params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists outlets carrying shared offers (isshared=true, redeemability=All), paged by limit and
     * offset, with sorting chosen from the saved sort preferences and the location switch.
     */
    public static void hitPingedOfferOutlets(String limit, String offset, VolleyRequestListener volleyRequestListener) {
        boolean isNearMeSelected = LoginUserInfo.isNearMeOrderCatSelected(AppClass.getContext());
        boolean isAlphaSelected = LoginUserInfo.isAlphaOrderCatSelected(AppClass.getContext());
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();
        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();

        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        String lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
        String lng = AppPreferences.getDeviceLongitude(AppClass.getContext());

        boolean isLocationEnabled = LocationAdaptorDetector.getLocationGPSNetworkEnabilty(AppClass.getContext());
        // The alpha preference wins when both preferences are saved. With location off both
        // preferences fall to the last branch, which sends sort=alpha and no coordinates. Example:
        // near-me saved, location on, stored lat 25.2 and lng 55.3 give
        // sort=default&lat=25.2&lng=55.3.
        if (isAlphaSelected && isLocationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else if (isNearMeSelected && isLocationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }

        builder.appendQueryParameter("isshared", "true");
        builder.appendQueryParameter("redeemability", "All");
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);

        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelOutletsApiResult.class, builder.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    /**
     * Goes straight to the app's Volley queue with a JSONRequest rather than through
     * EntertainerRequestManager, so the raw JSONObject reaches listener and failures reach
     * errorListener. The URL comes wholly from WebservicesLinks, built from the stored location id
     * and language; no common params are added.
     */
    public static void hitQuizRestApi(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONRequest request = new JSONRequest(Request.Method.GET, WebservicesLinks.getServayQuestion(LoginUserInfo.getUserLocationID(AppClass.getContext()), AppPreferences.getSystemLanguage(AppClass.getContext())), null, listener, errorListener);
        AppClass.getVolleyRequestQueue().add(request);

        // The logged URL is produced by a second WebservicesLinks call with the same stored
        // inputs, so it matches the request unless those values change in between.
        ELog.logDebug("Api", "Url : " + WebservicesLinks.getServayQuestion(LoginUserInfo.getUserLocationID(AppClass.getContext()), AppPreferences.getSystemLanguage(AppClass.getContext())));
    }

    /**
     * Posts the survey answers string, exactly as the caller encoded it, together with language
     * and the common params, through the app's Volley queue with the raw JSON reply.
     */
    public static void hitQuizAnswerRestApi(String answers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(AppClass.getContext(), params);
        params.put("answers", answers);
        JSONRequest request = new JSONRequest(Request.Method.POST, WebservicesLinks.getQuizAnwsers(), params, listener, errorListener);
        AppClass.getVolleyRequestQueue().add(request);

        ELog.logDebug("Api", "Url : " + WebservicesLinks.getQuizAnwsers() + " Params:" + params.toString());
    }

    /**
     * Fetches a price estimate from the device's stored position to the given destination. The
     * Authorization header is decoded through CLibController and XOREncryption on every call and
     * is not cached like the basic-auth pair. Exceptions are printed and the catch does not call
     * errorListener.
     */
    public static void hitCareemPriceEstimateApi(Double destinationLat, Double destinationLng, String productId, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        try {
            String apiLink = WebservicesLinks.getCareemEstiamtePrice(AppPreferences.getDeviceLatitude(AppClass.getContext()), AppPreferences.getDeviceLongitude(AppClass.getContext()), destinationLat, destinationLng, productId);
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", XOREncryption.decryptFromCKey(CLibController.getInstance().getCR("")));
            EntertainerRequestManager.volleyGetGsonHeaderRequest(AppClass.getContext(), CareemPriceResponse.class, apiLink, headers, listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a time estimate for the device's stored position only, with the same per-call header
     * decoding and the same catch behaviour as the price estimate.
     */
    public static void hitCareemTimeEstimateApi(Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        try {
            String apiLink = WebservicesLinks.getCareemEstiamteTime(AppPreferences.getDeviceLatitude(AppClass.getContext()), AppPreferences.getDeviceLongitude(AppClass.getContext()));
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", XOREncryption.decryptFromCKey(CLibController.getInstance().getCR("")));
            EntertainerRequestManager.volleyGetGsonHeaderRequest(AppClass.getContext(), CareemTimeResponse.class, apiLink, headers, listener, errorListener);
            ELog.logDebug("Api", "Url : " + apiLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds language and the common params into the caller's own map before posting, so the
     * caller's map is changed, and a caller key sharing a name with a stored common param is
     * overwritten by it.
     */
    public static void hitAddDeliveryLocationApi(Context context, Map<String, String> params, VolleyRequestListener listener) {
        String apiLink = WebservicesLinks.getAddDeliveryLocationLink();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelAddDeliveryResponse.class, apiLink, params, listener);
    }

    /**
     * Same flow as adding a delivery location, but sent to the update link and parsed into
     * ModelUpdateDeliveryLocationResponse; the caller's map is changed the same way.
     */
    public static void hitUpdateDeliveryLocationApi(Context context, Map<String, String> params, VolleyRequestListener listener) {
        String apiLink = WebservicesLinks.getUpdateDeliveryLocationLink();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelUpdateDeliveryLocationResponse.class, apiLink, params, listener);
    }

    /**
     * Lists purchases for the stored user id, which WebservicesLinks builds into the path.
     * setCommonGetParams adds no language entry of its own, the reply is raw text, and the log
     * shows only the base link without the query.
     */
    public static void hitListPurchasesOffersApi(String limit, String offset, VolleyRequestListener volleyRequestListener) {
        String url_load_purchases = WebservicesLinks.getPurchasesOffers(LoginUserInfo.getUserID(AppClass.getContext()));
        Uri.Builder homeUri = Uri.parse(url_load_purchases).buildUpon();
        setCommonGetParams(AppClass.getContext(), homeUri);
        homeUri.appendQueryParameter("limit", limit);
        homeUri.appendQueryParameter("offset", offset);
        EntertainerRequestManager.volleyGetStringRequest(AppClass.getContext(), homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + url_load_purchases);
    }

    /**
     * Uploads queued redemptions in one POST with indexed form keys; the language is embedded in
     * the endpoint by WebservicesLinks. The list must not be null, and an empty list sends only
     * language, the common params, device_model and device_language.
     */
    public static void hitRedeemtionSyncApi(List<ModelRedeemptionValues> redemtionRequests, VolleyRequestListener vListener) {
        String language = AppPreferences.getSystemLanguage(AppClass.getContext());
        String redet_end_point = WebservicesLinks.getRedeemptionsSync(language);

        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(AppClass.getContext(), params);
        // Entry i fills the same keys with the suffix [i]; two entries give offer_id[0] and
        // offer_id[1], and so on. Entries are read by position, so list order sets the indices the
        // server sees.
        for (int i = 0; i < redemtionRequests.size(); i++) {
            params.put("offer_id[" + i + "]", redemtionRequests.get(i).getOffer_id());
            params.put("outlet_id[" + i + "]", redemtionRequests.get(i).getOutlet_id());
            params.put("merchant_id[" + i + "]", redemtionRequests.get(i).getMerchant_id());
            params.put("quantity[" + i + "]", redemtionRequests.get(i).getQuantity());
            params.put("is_shared[" + i + "]", redemtionRequests.get(i).getIsshared());
            // Missing coordinates are sent as empty strings so that every index still has both
            // longitude[i] and latitude[i] present.
            if (redemtionRequests.get(i).getLng() != null) {
                params.put("longitude[" + i + "]", redemtionRequests.get(i).getLng());
            } else {
                params.put("longitude[" + i + "]", "");
            }

            if (redemtionRequests.get(i).getLat() != null) {
                params.put("latitude[" + i + "]", redemtionRequests.get(i).getLat());
            } else {
                params.put("latitude[" + i + "]", "");
            }

            params.put("redemption_code[" + i + "]", redemtionRequests.get(i).getRedeemption_ref_no());
            params.put("transaction_id[" + i + "]", redemtionRequests.get(i).getTransaction_id());
            params.put("product_id[" + i + "]", redemtionRequests.get(i).getProduct_id());
            params.put("time_zone[" + i + "]", redemtionRequests.get(i).getTime_zone());
            params.put("redemption_time[" + i + "]", redemtionRequests.get(i).getRedemption_time());
        }
        // Device fields are put after the loop and after the common params, so they replace any
        // stored common param with the same name.
        params.put("device_model", getDeviceModel());
        params.put("device_language", language);
        EntertainerRequestManager.volleyPostStringRequest(AppClass.getContext(), Request.Method.POST, redet_end_point, params, vListener);
        ELog.logDebug("Api", "Url : " + redet_end_point + " Params:" + params.toString());
    }

    /**
     * Reports an in-app entity by type and id and returns raw text. entity_type and entity_id are
     * put before the common params, so a stored common param with either name would replace them.
     */
    public static void hitSyncInAppApi(Context context, String entityType, String entityId, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("entity_type", entityType);
        params.put("entity_id", entityId);
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getSyncInAppLink(), params, listener);
    }

    /**
     * Confirms an SMS verification code. The phone number is the country code and mobile number
     * joined with no separator, so 971 and 501234567 give 971501234567; the email is read from the
     * stored login.
     */
    public static void hitCodeConfirmationRequest(Context context, String code, String countryCode, String mobileNumber, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        params.put("phone_number", String.format(Locale.ENGLISH, "%s%s", countryCode, mobileNumber));
        params.put("email", LoginUserInfo.getUserEmail(context));
        params.put("verification_code", code);
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelCodeVerificationResponse.class, WebservicesLinks.getCodeVerificationUrl(), params, listener);
        ELog.logDebug("Api", "Url : " + WebservicesLinks.getCodeVerificationUrl() + " Params:" + params.toString());
    }

    /**
     * Sends nothing beyond language and the common params; the user and session fields among them
     * are the only identifying data in this request.
     */
    public static void hitVerificationStateChangeRequest(Context context, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelVerificationStateChangeResponse.class, WebservicesLinks.getVerificationStateUpdateUrl(), params, listener);
        ELog.logDebug("Api", "Url : " + WebservicesLinks.getVerificationStateUpdateUrl() + " Params:" + params.toString());
    }

    /**
     * Requests a verification SMS, formatting phone and email the same way as the code
     * confirmation but without a code.
     */
    public static void hitSMSCodeRequest(Context context, String countryCode, String mobileNumber, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        params.put("phone_number", String.format(Locale.ENGLISH, "%s%s", countryCode, mobileNumber));
        params.put("email", LoginUserInfo.getUserEmail(context));
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelSendVerificationSMSResponse.class, WebservicesLinks.getSendVerificationCodeUrl(), params, listener);
        ELog.logDebug("Api", "Url : " + WebservicesLinks.getSendVerificationCodeUrl() + " Params:" + params.toString());
    }

    /**
     * Fetches travel countries. Here language is appended after the common params instead of
     * before, by pairing setCommonGetParams with an explicit language parameter, and istravel=true
     * is added last.
     */
    public static void hitTravelApi(VolleyRequestListener volleyRequestListener) {
        String url_load_countries = WebservicesLinks.getCountries();
        Uri.Builder homeUri = Uri.parse(url_load_countries).buildUpon();
        setCommonGetParams(AppClass.getContext(), homeUri);
        homeUri.appendQueryParameter("language", AppPreferences.getSystemLanguage(AppClass.getContext()));
        homeUri.appendQueryParameter("istravel", "true");
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelTravelCountriesResult.class, homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Name search over all outlets. query goes through appendQueryParameter, so spaces and
     * ampersands in it are percent-encoded by Uri.Builder, unlike the searches that append the
     * query raw. category is left out when null, and the caller's tag is passed through to the
     * request.
     */
    public static void hitSearchOutletsApi(Context context, String tag, boolean isAlpha, boolean isNearME, List<ModelFilterOptionsItem> selectedFilterItems, String category, String query, String limit, String offset, VolleyRequestListener listener) {
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();
        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(context, builder);
        String lat = AppPreferences.getDeviceLatitude(context);
        String lng = AppPreferences.getDeviceLongitude(context);

        boolean isLocationEnabled = LocationAdaptorDetector.getLocationGPSNetworkEnabilty(context);
        // Same three-way rule as the shared-offers list, but driven by the isAlpha and isNearME
        // arguments instead of the saved preferences.
        if (isAlpha && isLocationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else if (isNearME && isLocationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }
        getFiltersParams(builder, selectedFilterItems);

        if (category != null) {
            builder.appendQueryParameter("category", category);
        }
        builder.appendQueryParameter("query", query);
        builder.appendQueryParameter("query_type", "name");
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);

        EntertainerRequestManager.volleyGetGsonRequest(context, tag, ModelOutletsApiResult.class, builder.toString(), listener);
        ELog.logDebug("Api", "Url :" + builder.toString());
    }


    /**
     * Same search on the V6 link with an encrypted JSON body. The body starts with language and
     * the common JSON fields, then sort, filters, category, query and paging, and the caller's
     * params last, which overwrite any key set earlier, including sort or query.
     */
    public static void hitSearchOutletsApiV6(final Context context, final String tag, HashMap<String, String> params, List<ModelFilterOptionsItem> selectedFilterItems, String category, String query, String limit, String offset, VolleyRequestListener listener) {
        final String PYLink = WebservicesLinks.getOutletsPHPLinkV6();
        JSONObject jsonObject = new JSONObject();
        setApiCommonJSONParamsSystemLanguage(AppClass.getContext(), jsonObject);
        try {
            String lat = AppPreferences.getDeviceLatitude(context);
            String lng = AppPreferences.getDeviceLongitude(context);


            // Coordinates are sent only when a stored latitude exists, is not the string 0 and GPS
            // or network location is on; otherwise sort is alpha with no lat or lng. A stored
            // latitude written as 0.0 is not equal to 0 and passes this check.
            if (lat == null || lat.equals("0") || !EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {

                jsonObject.put("sort", "alpha");

            } else {
                jsonObject.put("sort", "default");
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
            }



            getFiltersParamsJson(jsonObject, selectedFilterItems);

            if (category != null) {
                jsonObject.put("category", category);
            }
            jsonObject.put("query", query);
            jsonObject.put("query_type", "name");
            jsonObject.put("limit", "" + limit);
            jsonObject.put("offset", "" + offset);

            if (params != null) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }

        } catch (JSONException e) {

        }
        // A JSONException above is swallowed, so the body is still encrypted and posted with
        // whatever keys were put before the failure.
        Map<String, String> defParams = new HashMap<>();
        defParams.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequestWithTagV6(AppClass.getContext(), tag, ModelOutletsApiResult.class, PYLink, defParams, listener);

    }

    /**
     * Keyword search without the is_more_sa flag. query must not be null, since trim is called on
     * it, and category is appended even when null.
     */
    public static void hitSearchOffersOutletWithoutMoreSa(boolean isAlpha, boolean isNearME, String category, int limit, int offset, String query, VolleyRequestListener volleyRequestListener) {
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();
        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        String lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
        String lng = AppPreferences.getDeviceLongitude(AppClass.getContext());

        boolean isLocationEnabled = LocationAdaptorDetector.getLocationGPSNetworkEnabilty(AppClass.getContext());
        if (isAlpha && isLocationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else if (isNearME && isLocationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }
        builder.appendQueryParameter("category", category);
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);
        // query is appended raw after an ampersand instead of through Uri.Builder, so it must
        // carry its own name=value form. Only spaces and ampersands are escaped by hand: name=Tom
        // & Jerry becomes name=Tom%20%26%20Jerry. Other reserved characters such as + or # pass
        // through unchanged.
        query = query.trim();
        query = query.replace(" ", "%20");
        query = query.replace("&", "%26");//escape "&" so a name containing it does not split the query string
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelOutletsApiResult.class, builder.toString() + "&" + query, volleyRequestListener);
        ELog.logDebug("Api", "Url : " + builder.toString() + "&" + query);
    }

    /**
     * Keyword search by name with the location-based sort from the arguments, followed by a second
     * sort value taken only from the saved alphabetical preference, so the URL carries two sort
     * entries; with location off and near-me saved they are alpha and then default.
     */
    public static void hitSearchOutletKeywordAlphabaticalyApi(boolean isAlpha, boolean isNearME, String query, int limit, int offset, VolleyRequestListener volleyRequestListener) {
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();

        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        String lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
        String lng = AppPreferences.getDeviceLongitude(AppClass.getContext());

        boolean isLocationEnabled = LocationAdaptorDetector.getLocationGPSNetworkEnabilty(AppClass.getContext());
        if (isAlpha && isLocationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else if (isNearME && isLocationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }

        builder.appendQueryParameter("query", query);
        builder.appendQueryParameter("query_type", "name");
        if (LoginUserInfo.isAlphaOrderCatSelected(AppClass.getContext())) {
            builder.appendQueryParameter("sort", "alpha");
        } else {
            builder.appendQueryParameter("sort", "default");
        }
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);

        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelOutletsApiResult.class, builder.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    /**
     * JSON keyword search on the V6 link with no filters or category. Sort follows the
     * stored-location rule, since this overload takes no isAlpha or isNearME flags.
     */
    public static void hitSearchOutletKeywordAlphabaticalyApiV6(final String query, final int limit, final int offset, VolleyRequestListener volleyRequestLister) {
        final String PYLink = WebservicesLinks.getOutletsPHPLinkV6();
        JSONObject jsonObject = new JSONObject();
        setApiCommonJSONParamsSystemLanguage(AppClass.getContext(), jsonObject);
        String lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
        String lng = AppPreferences.getDeviceLongitude(AppClass.getContext());
        try {

            // Same rule as the V6 outlet search: no usable stored latitude or location services
            // off means sort=alpha without coordinates.
            if (lat == null || lat.equals("0") || !EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {

                jsonObject.put("sort", "alpha");

            } else {
                jsonObject.put("sort", "default");
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
            }
            jsonObject.put("query", query);
            jsonObject.put("query_type", "name");
            jsonObject.put("limit", "" + limit);
            jsonObject.put("offset", "" + offset);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<>();
        params.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequestV6(AppClass.getContext(), ModelOutletsApiResult.class, PYLink, params, volleyRequestLister);


    }

    /**
     * Encrypted JSON search on the non-V6 outlets link. Passed coordinates are used only when both
     * are non-null; if either is null, both are replaced by the stored device coordinates.
     */
    public static void hitSearchAllOffersOutletsApi(final String category, final int limit, final int offset, String offerName, List<ModelFilterOptionsItem> selectedFilterItems, HashMap<String, String> params, String lat, String lng, VolleyRequestListener volleyRequestListener) {
        final String PYLink = WebservicesLinks.getOutletsPHPLink();
        JSONObject jsonObject = new JSONObject();
        setApiCommonJSONParamsSystemLanguage(AppClass.getContext(), jsonObject);


        if (lat == null || lng == null) {
            lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
            lng = AppPreferences.getDeviceLongitude(AppClass.getContext());
        }

        try {

            // Unlike doOutletsCall, passed coordinates do not get past the location-switch check:
            // with location services off the request falls back to alpha and drops them.
            if (lat == null || lat.equals("0") || !EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {

                jsonObject.put("sort", "alpha");

            } else {
                jsonObject.put("sort", "default");
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
            }
            if (category != null) {
                jsonObject.put("category", category);
            }

            getFiltersParamsJson(jsonObject, selectedFilterItems);


            jsonObject.put("limit", "" + limit);
            jsonObject.put("offset", "" + offset);


            if (offerName != null) {

                // offerName is read as an ampersand-separated list of key=value pairs, each
                // becoming a JSON key. a=1&b=2 gives a:1 and b:2; a piece without = is skipped;
                // c=d=e keeps only c:d because only the first two parts are used. Values stay
                // strings, and a repeated key keeps its last value.
                String[] offerString = offerName.trim().split("&");
                if (offerString.length > 0) {

                    for (String offerStringItem : offerString) {
                        String[] offerItem = offerStringItem.split("=");
                        if (offerItem.length >= 2) {
                            jsonObject.put(offerItem[0], offerItem[1]);
                        }

                    }
                }

            }

            // Caller params are merged last and overwrite any key from the offer string, the
            // filters or the common fields.
            if (params != null) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }

        } catch (JSONException e) {

        }
        Map<String, String> defParams = new HashMap<>();
        defParams.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequest(AppClass.getContext(), ModelOutletsApiResult.class, PYLink, defParams, volleyRequestListener);


    }


    /**
     * Looks up one outlet by id with language and the common params; no sort, paging or
     * coordinates are sent.
     */
    public static void hitSingleOutletApi(String outletId, VolleyRequestListener volleyRequestListener) {
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();
        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        builder.appendQueryParameter("outlet_id", outletId);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelOutletsApiResult.class, builder.toString(), volleyRequestListener);
    }

    /**
     * Loads outlets for a deep link on the getOutletsAllLink(false) endpoint, tagged with the
     * caller's tag. outlet_id is copied from the deep-link URI's query when present, and category
     * is put even when null.
     */
    public static void doOutletCallForDeeplink(Context context, String tag, String category, int limit, int offset, Uri data, VolleyRequestListener listener) {
        String MPYLink = WebservicesLinks.getOutletsAllLink(false);
        JSONObject jsonObject = new JSONObject();
        String latitude = AppPreferences.getDeviceLatitude(context);
        String longitude = AppPreferences.getDeviceLongitude(context);
        setApiCommonJSONParamsSystemLanguage(context, jsonObject);

        try {

            // Same stored-location rule as the V6 searches: coordinates only with a usable stored
            // latitude and location services on.
            if (latitude == null || latitude.equals("0") || !EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {

                jsonObject.put("sort", "alpha");
            } else {

                jsonObject.put("sort", "default");
                jsonObject.put("lat", latitude);
                jsonObject.put("lng", longitude);
            }
            jsonObject.put("category", category);

            // With a null tab and null filters this call adds nothing to the object.
            setTabTypeParamsJson(jsonObject, null, null);
            jsonObject.put("limit", limit + "");
            jsonObject.put("offset", offset + "");
            if (data != null && data.getQueryParameter("outlet_id") != null)
                jsonObject.put("outlet_id", data.getQueryParameter("outlet_id"));
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<>();
        params.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequestWithTag(context, tag, ModelOutletsApiResult.class, MPYLink, params, listener);

    }

    /**
     * Posts only language and the common params; the user fields among them select whose pending
     * order comes back as ModelPendOrderApiResponse.
     */
    public static void doPendingOrderApi(Context context, VolleyRequestListener listener) {
        String pendingOrderApi = WebservicesLinks.getPendingOrderLink();
        HashMap<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelPendOrderApiResponse.class, pendingOrderApi, params, listener);
    }

    /**
     * Main outlet-list call on the JSON path. Explicit coordinates are used only when both are
     * given, otherwise the stored device ones. category must be non-null, since equals is called
     * on it for the Travel check. Non-empty caller params overwrite earlier keys and also switch
     * the endpoint to getOutletsAllLink(true).
     */
    public static void doOutletsCall(Context context, String tag, String category, String country, String latitude, String longitude, ModelOfferListTabItem tab, List<ModelFilterOptionsItem> selectedFilterItems, HashMap<String, String> params, int limit, int offset, VolleyRequestListener listener) {
        String MPYLink = WebservicesLinks.getOutletsAllLink(false);
        JSONObject jsonObject = new JSONObject();
        String lat;
        String lng;
        if (latitude != null && longitude != null) {
            lat = latitude;
            lng = longitude;
        } else {
            lat = AppPreferences.getDeviceLatitude(context);
            lng = AppPreferences.getDeviceLongitude(context);
        }
        setApiCommonJSONParamsSystemLanguage(context, jsonObject);

        try {


            // Passing coordinates lets the request sort by distance even with location services
            // off. Example: latitude 25.2, longitude 55.3, location off: lat is set and not 0, and
            // the negated group is false because latitude is non-null, so sort=default with those
            // coordinates; with no passed coordinates and location off, sort=alpha.
            if (lat == null || lat.equals("0") || !(EntertainerStaticMethods.isGPSorNetworkLocationEnabled() || latitude != null || longitude != null)) {

                jsonObject.put("sort", "alpha");
            } else {
                jsonObject.put("sort", "default");
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
            }
            jsonObject.put("category", category);
            setTabListTypeParamsJson(jsonObject, tab, selectedFilterItems);
            // billing_country is sent only for the Travel category, and only when a country is
            // given.
            if (category.equals("Travel") && country != null) {
                jsonObject.put("billing_country", country);
            }
            jsonObject.put("limit", limit + "");
            jsonObject.put("offset", offset + "");
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
                // The endpoint switches only for a non-empty map; null or empty caller params keep
                // getOutletsAllLink(false).
                MPYLink = WebservicesLinks.getOutletsAllLink(true);

            }
        } catch (JSONException e) {

        }
        Map<String, String> defParams = new HashMap<>();
        defParams.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequestWithTagV6(context, tag, ModelOutletsApiResult.class, MPYLink, defParams, listener);

    }

    /**
     * GET outlet list that reads both sort preferences from LoginUserInfo. The tab's section type,
     * as text, becomes the request tag, or -1 when the tab is missing or has no params, so a tab
     * with section type 3 is tagged 3.
     */
    public static void doOutletsCall(Context context, ModelOffersTab selectedTab, String category, String countryName, List<ModelFilterOptionsItem> selectedFilterItems, int limit, int offset, VolleyRequestListener listener) {
        boolean isNearMeSelected = LoginUserInfo.isNearMeOrderCatSelected(context);
        boolean isAlphaSelected = LoginUserInfo.isAlphaOrderCatSelected(context);
        Uri.Builder builder = Uri.parse(WebservicesLinks.getOutletsAllLink()).buildUpon();
        String lat = AppPreferences.getDeviceLatitude(context);
        String lng = AppPreferences.getDeviceLongitude(context);
        setApiCommonGetParamsSystemLanguage(context, builder);

        boolean isLocationEnabled = LocationAdaptorDetector.getLocationGPSNetworkEnabilty(context);
        if (isAlphaSelected && isLocationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else if (isNearMeSelected && isLocationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }
        builder.appendQueryParameter("category", category);

        int sectionType;
        if (selectedTab != null && selectedTab.getParams() != null) {
            sectionType = selectedTab.getSection_type();
            for (Map.Entry<String, String> entry : selectedTab.getParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } else {
            sectionType = -1;
        }
        getFiltersParams(builder, selectedFilterItems);
        // category must be non-null here as well, because equals is called on it before the
        // country check.
        if (category.equals("Travel") && countryName != null) {
            builder.appendQueryParameter("billing_country", countryName);
        }
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);

        EntertainerRequestManager.volleyGetGsonRequest(context, "" + sectionType, ModelOutletsApiResult.class, builder.toString(), listener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    /**
     * V6 JSON outlet list posted with the tab's section type as its tag, or -1. Tab params and
     * filters are merged by setTabTypeParamsJson, then billing_country for Travel, paging, and the
     * caller's params last, which overwrite earlier keys.
     */
    public static void doOutletsPHPCallV6(Context context, final String category, final String billing_country, ModelOffersTab selectedTab, HashMap<String, String> params, final int limit, final int offset,
                                          List<ModelFilterOptionsItem> selectedFilterItems,
                                          VolleyRequestListener onlineListener) {
        final String PYLink = WebservicesLinks.getOutletsPHPLinkV6();
        JSONObject jsonObject = new JSONObject();
        String latitude = AppPreferences.getDeviceLatitude(context);
        String longitude = AppPreferences.getDeviceLongitude(context);
        setApiCommonJSONParamsSystemLanguage(context, jsonObject);

        int sectiontype = -1;
        try {

            if (latitude == null || latitude.equals("0") || !EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {

                jsonObject.put("sort", "alpha");
            } else {
                jsonObject.put("sort", "default");
                jsonObject.put("lat", latitude);
                jsonObject.put("lng", longitude);
            }
            // The section type is read only when the tab has params, matching the GET overload; a
            // tab without params still reaches setTabTypeParamsJson below, which needs a non-null
            // params map.
            if (selectedTab != null && selectedTab.getParams() != null) {

                sectiontype = selectedTab.getSection_type();


            }
            jsonObject.put("category", category);

            setTabTypeParamsJson(jsonObject, selectedTab, selectedFilterItems);
            if (category.equals("Travel") && billing_country != null) {
                jsonObject.put("billing_country", billing_country);
            }
            jsonObject.put("limit", limit + "");
            jsonObject.put("offset", offset + "");
            if (params != null) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {

        }
        Map<String, String> defParams = new HashMap<>();
        defParams.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequestWithTagV6(context, sectiontype + "", ModelOutletsApiResult.class, PYLink, defParams, onlineListener);

    }

    /**
     * Outlet list on the PY link. A delivery location's coordinates replace the device's, and a
     * given delivery location lets distance sorting work with location services off, as passed
     * coordinates do in doOutletsCall.
     */
    public static void doOutletsPYCall(Context context, String tag, String category, final String billing_country, ModelDeliveryLocationItem deliveryLocationItem, ModelOffersTab selectedTab, List<ModelFilterOptionsItem> selectedFilterItems, HashMap<String, String> params, final int limit, final int offset,
                                       VolleyRequestListener onlineListener) {
        final String PYLink = WebservicesLinks.getOutletsPYLink();
        JSONObject jsonObject = new JSONObject();
        String latitude, longitude;
        if (deliveryLocationItem != null) {
            latitude = String.valueOf(deliveryLocationItem.getLatitude());
            longitude = String.valueOf(deliveryLocationItem.getLongitude());
        } else {
            latitude = AppPreferences.getDeviceLatitude(context);
            longitude = AppPreferences.getDeviceLongitude(context);
        }
        setApiCommonJSONParamsSystemLanguage(context, jsonObject);

        try {


            // Sort is alpha when the latitude is missing or the string 0, or when location
            // services are off and no delivery location was given; otherwise default with the
            // chosen coordinates.
            if (latitude == null || latitude.equals("0") || !(EntertainerStaticMethods.isGPSorNetworkLocationEnabled() || deliveryLocationItem != null)) {

                jsonObject.put("sort", "alpha");
            } else {
                jsonObject.put("sort", "default");
                jsonObject.put("lat", latitude);
                jsonObject.put("lng", longitude);
            }
            jsonObject.put("category", category);
            setTabTypeParamsJson(jsonObject, selectedTab, selectedFilterItems);
            // category must be non-null, as equals is called on it for the Travel check.
            if (category.equals("Travel") && billing_country != null) {
                jsonObject.put("billing_country", billing_country);
            }
            jsonObject.put("limit", limit + "");
            jsonObject.put("offset", offset + "");
            if (params != null) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {

        }
        Map<String, String> defParams = new HashMap<>();
        defParams.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));

        EntertainerRequestManager.volleyPostGsonRequestWithTag(context, tag, ModelOutletsApiResult.class, PYLink, defParams, onlineListener);

    }

    /**
     * Copies every entry of the tab's params into the JSON, replacing keys with the same name,
     * then applies the selected filters. A non-null tab must have a non-null params map, because
     * only JSONException is caught around the loop, and a JSONException stops copying the
     * remaining entries.
     */
    private static void setTabTypeParamsJson(JSONObject jsonObject, ModelOffersTab selectedTab, List<ModelFilterOptionsItem> selectedFilterItems) {
        if (selectedTab != null) {
            Map<String, String> filters = selectedTab.getParams();
            try {
                for (Map.Entry<String, String> entry : filters.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {

            }
        }
        getFiltersParamsJson(jsonObject, selectedFilterItems);
    }

    /**
     * Same as setTabTypeParamsJson for the list-tab model, whose params map is a HashMap; the same
     * non-null map rule applies.
     */
    private static void setTabListTypeParamsJson(JSONObject jsonObject, ModelOfferListTabItem selectedTab, List<ModelFilterOptionsItem> selectedFilterItems) {
        if (selectedTab != null) {
            HashMap<String, String> filters = selectedTab.getParams();
            try {
                for (Map.Entry<String, String> entry : filters.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {

            }
        }
        getFiltersParamsJson(jsonObject, selectedFilterItems);
    }

    /**
     * First pass: a filter whose API param name already exists in the JSON has its key appended to
     * that array; otherwise, if the JSON has a key named after the filter's key, a new one-element
     * array is stored under the API param name. Filters matching neither get nothing here. The
     * second pass, getFiltersParams, then adds every filter by selection type.
     */
    private static void getFiltersParamsJson(JSONObject jsonObject, List<ModelFilterOptionsItem> selectedFilterItems) {
        if (selectedFilterItems != null && selectedFilterItems.size() > 0) {
            try {
                for (int i = 0; i < selectedFilterItems.size(); i++) {
                    // getJSONArray throws when the existing value is not an array, such as a
                    // string copied from tab params, and the catch then ends this pass for all
                    // remaining filters.
                    if (jsonObject.has(selectedFilterItems.get(i).getApiParamName())) {
                        JSONArray jsonArray = jsonObject.getJSONArray((selectedFilterItems.get(i).getApiParamName()));
                        jsonArray.put(selectedFilterItems.get(i).getKey());
                    } else if (jsonObject.has(selectedFilterItems.get(i).getKey())) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedFilterItems.get(i).getKey());
                        jsonObject.put(selectedFilterItems.get(i).getApiParamName(), jsonArray);

                    }


                }
            } catch (JSONException e) {

            }
        }
        getFiltersParams(jsonObject, selectedFilterItems);
    }

    /**
     * Fetches outlet information for an address through a no-redirect GET; the URL comes wholly
     * from WebservicesLinks and carries no language or common params.
     */
    public static void hitOutletTripAdvisorInfo(String address, VolleyRequestListener volleyRequestListener) {
        String url = WebservicesLinks.getGetOutletTripAdvInfo(address);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        EntertainerRequestManager.volleyGetGsonRequestNoRediract(AppClass.getContext(), ModelOutletTAInfo.class, builder.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    //hitting merchents category apis
    public static void hitLoadMerchantsApi(ModelProductsApiResult.Product item, String product_id, String sku_id, int limit, int offset, VolleyRequestListener volleyRequestListener) {
        // Lists merchants for a product, sorted alphabetically. The product comes from the item's
        // SKU, else product_id, else sku_id; with all three null no product filter is sent.
        String url_load_merchants = WebservicesLinks.getMerchantsAllLink();
        Uri.Builder homeUri = Uri.parse(url_load_merchants).buildUpon();

        homeUri.appendQueryParameter("sort", "alpha");
        homeUri.appendQueryParameter("limit", limit + "");
        if (item != null)
            homeUri.appendQueryParameter("product_sku", item.getSku());
        else if (product_id != null)
            homeUri.appendQueryParameter("product_id", product_id);
        else if (sku_id != null)
            homeUri.appendQueryParameter("product_sku", sku_id);
        homeUri.appendQueryParameter("offset", offset + "");
        // The common params are appended after the product and paging params, so they come last in
        // the query.
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        String marchentsApi = homeUri.toString();
        // Every occurrence of the text location_id in the finished URL is replaced by location,
        // renaming the common key: &location_id=5 becomes &location=5. Any other name or value
        // containing that text is renamed too.
        marchentsApi = marchentsApi.replace("location_id", "location");
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelProductMerchantsApiResponce.class, marchentsApi, volleyRequestListener);
        ELog.logDebug("Api", "Url : " + marchentsApi);
    }

    /**
     * Loads merchant detail through an encrypted JSON post. merchant_id comes from the outlet's
     * merchant, else the merchant, else merchentId. Whether cashless delivery params were found
     * picks the merchant link variant. The outlet's API params are merged last and can overwrite
     * earlier keys. Exceptions are swallowed without calling the listener.
     */
    public static void hitMerchentDetailApi(ModelOutletItem outletItem, ModelMerchant merchant,
                                            String merchentId, String outlet_id, String offerSection,
                                            String categoryID, String deliveryLat, String deliveryLng,
                                            VolleyRequestListener volleyRequestListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            setApiCommonJSONParamsSystemLanguage(AppClass.getContext(), jsonObject);
            // Device coordinates are put here without the location-switch check used by the outlet
            // searches; delivery coordinates are added only when given.
            jsonObject.put("lat", AppPreferences.getDeviceLatitude(AppClass.getContext()));
            jsonObject.put("lng", AppPreferences.getDeviceLongitude(AppClass.getContext()));

            if (deliveryLat != null)
                jsonObject.put("delivery_lat", deliveryLat);
            if (deliveryLng != null)
                jsonObject.put("delivery_lng", deliveryLng);

            jsonObject.put("is_new_order_status_flow", "true");

            if (outletItem != null && outletItem.getMerchant() != null) {
                jsonObject.put("merchant_id", outletItem.getMerchant().getId() + "");
            } else if (merchant != null) {
                jsonObject.put("merchant_id", merchant.getId() + "");
            } else if (merchentId != null) {
                jsonObject.put("merchant_id", merchentId);
            }

            if (outletItem != null)
                jsonObject.put("outlet_id", outletItem.getId() + "");

            // Buy-offer sections mark the request not_redeemable; other sections and a null
            // section add nothing.
            if (offerSection != null && offerSection.equals(EnumOffersSectionsIDs.SECTION_BUY_OFFERS.toString()))
                jsonObject.put("redeemability", "not_redeemable");
            if (categoryID != null)
                jsonObject.put("category", categoryID);

            // selects the cashless variant of the merchant detail link
            boolean hasCashlessParams = true;
            // An empty cashless map counts as absent: the merchant's map is tried next, and with
            // no non-empty map the flag turns false and the other link variant is used.
            if (outletItem != null && outletItem.getCashlessDeliveryParams() != null && outletItem.getCashlessDeliveryParams().size() > 0) {
                for (String key : outletItem.getCashlessDeliveryParams().keySet()) {
                    jsonObject.put(key, outletItem.getCashlessDeliveryParams().get(key));
                }
            } else if (merchant != null && merchant.getCashlessDeliveryParams() != null && merchant.getCashlessDeliveryParams().size() > 0) {
                for (String key : merchant.getCashlessDeliveryParams().keySet()) {
                    jsonObject.put(key, merchant.getCashlessDeliveryParams().get(key));
                }
            } else {
                hasCashlessParams = false;
            }
            if (outletItem != null && outletItem.getApiParams() != null) {
                ELog.logDebug("APIParams: " + outletItem.getApiParams().toString());
                for (String key : outletItem.getApiParams().keySet()) {
                    jsonObject.put(key, outletItem.getApiParams().get(key));
                }
            }

            // The link follows the same priority as merchant_id, so the id in the link and the id
            // in the body come from the same object.
            String url = null;
            if (outletItem != null && outletItem.getMerchant() != null) {
                url = WebservicesLinks.getMarchentlLink(outletItem.getMerchant().getId() + "", hasCashlessParams);
            } else if (merchant != null) {
                url = WebservicesLinks.getMarchentlLink(merchant.getId() + "", hasCashlessParams);
            } else if (merchentId != null) {
                url = WebservicesLinks.getMarchentlLink(merchentId, hasCashlessParams);
            }

            Map<String, String> params = new HashMap<>();
            params.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));
            EntertainerRequestManager.volleyPostGsonRequestPython(AppClass.getContext(), ModelMerchentApiResponce.class, url, params, volleyRequestListener);
        } catch (Exception e) {

        }
    }

    /**
     * GET variant without delivery, outlet or cashless inputs. Nothing is sent, and the listener
     * is not called, when none of the three sources yields a link.
     */
    public static void hitMerchentDetailApi(ModelOutletItem outletItem, ModelMerchant merchant, String merchentId,
                                            String offerSection, String categoryID,
                                            VolleyRequestListener volleyRequestListener) {
        String url = null;
        if (outletItem != null && outletItem.getMerchant() != null) {
            url = WebservicesLinks.getMarchentlLink(outletItem.getMerchant().getId() + "");
        } else if (merchant != null) {
            url = WebservicesLinks.getMarchentlLink(merchant.getId() + "");
        } else if (merchentId != null) {
            url = WebservicesLinks.getMarchentlLink(merchentId);
        }
        if (url != null) {
            try {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
                builder.appendQueryParameter("lat", AppPreferences.getDeviceLatitude(AppClass.getContext()));
                builder.appendQueryParameter("lng", AppPreferences.getDeviceLongitude(AppClass.getContext()));
                if (outletItem != null && outletItem.getMerchant() != null) {
                    builder.appendQueryParameter("merchant_id", outletItem.getMerchant().getId() + "");
                } else if (merchant != null) {
                    builder.appendQueryParameter("merchant_id", merchant.getId() + "");
                } else if (merchentId != null) {
                    builder.appendQueryParameter("merchant_id", merchentId);
                }
                // redeemability=not_redeemable is added only when offerSection equals the literal
                // BuyMore.
                if (offerSection != null && offerSection.equals("BuyMore"))
                    builder.appendQueryParameter("redeemability", "not_redeemable");
                if (categoryID != null)
                    builder.appendQueryParameter("category", categoryID);
                EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelMerchentApiResponce.class, builder.toString(), volleyRequestListener);
                ELog.logDebug("Api", "Url : " + builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * V6 merchant detail with the same id priority as the other overloads. outlet_id is the outlet
     * item's id, else outlet_id, else the string 0, so the key is present in every body. Cashless
     * params come from a non-empty outlet map, else from the merchant's map. Exceptions are
     * swallowed without calling the listener.
     */
    public static void hitMerchentDetailPHPApi(ModelOutletItem outletItem,
                                               ModelMerchant merchant,
                                               String merchentId,
                                               String outlet_id,
                                               String did,
                                               String offerSection,
                                               String categoryID,
                                               VolleyRequestListener volleyRequestListener) {
        String url = null;
        if (outletItem != null && outletItem.getMerchant() != null) {
            url = WebservicesLinks.getMarchentlLinkV6(outletItem.getMerchant().getId() + "");
        } else if (merchant != null) {
            url = WebservicesLinks.getMarchentlLinkV6(merchant.getId() + "");
        } else if (merchentId != null) {
            url = WebservicesLinks.getMarchentlLinkV6(merchentId);
        }
        if (url != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                setApiCommonJSONParamsSystemLanguage(AppClass.getContext(), jsonObject);
                jsonObject.put("lat", AppPreferences.getDeviceLatitude(AppClass.getContext()));
                jsonObject.put("lng", AppPreferences.getDeviceLongitude(AppClass.getContext()));


                if (outletItem != null && outletItem.getMerchant() != null) {
                    jsonObject.put("merchant_id", outletItem.getMerchant().getId() + "");
                } else if (merchant != null) {
                    jsonObject.put("merchant_id", merchant.getId() + "");
                } else if (merchentId != null) {
                    jsonObject.put("merchant_id", merchentId);
                }
                if (outletItem != null)
                    jsonObject.put("outlet_id", outletItem.getId() + "");
                else if (outlet_id != null)
                    jsonObject.put("outlet_id", outlet_id);
                else
                    jsonObject.put("outlet_id", "0");
                if (offerSection != null && offerSection.equals(EnumOffersSectionsIDs.SECTION_BUY_OFFERS.toString()))
                    jsonObject.put("redeemability", "not_redeemable");
                if (categoryID != null)
                    jsonObject.put("category", categoryID);

                if (outletItem != null && outletItem.getCashlessDeliveryParams() != null && outletItem.getCashlessDeliveryParams().size() > 0) {
                    for (String key : outletItem.getCashlessDeliveryParams().keySet()) {
                        jsonObject.put(key, outletItem.getCashlessDeliveryParams().get(key));
                    }
                } else if (merchant != null && merchant.getCashlessDeliveryParams() != null) {
                    for (String key : merchant.getCashlessDeliveryParams().keySet()) {
                        jsonObject.put(key, merchant.getCashlessDeliveryParams().get(key));
                    }
                }


                Map<String, String> params = new HashMap<>();
                params.put("params", EntertainerRequestManager.replaceApiChar(ApisEncryptionUtils.getInstance().encryptString(jsonObject.toString())));
                EntertainerRequestManager.volleyPostGsonRequestV6(AppClass.getContext(), ModelMerchentApiResponce.class, url, params, volleyRequestListener);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Order history, optionally narrowed to one outlet, with the new status-flow flag and the
     * device time zone.
     */
    public static void hitOrderHistoryApi(Context context, String tag, String outlet_Id, VolleyRequestListener listener) {

        String orderApiLink = WebservicesLinks.getOrderHistoryLink();

        Map<String, String> params = new HashMap<>();
        if (outlet_Id != null)
            params.put("outlet_id", outlet_Id);
        // The zone is the device default's ID, such as Asia/Dubai, read at call time.
        params.put("time_zone", Calendar.getInstance().getTimeZone().getID());
        params.put("is_new_order_status_flow", "true");

        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelOrderHistoryStatusResponse.class, orderApiLink, params, listener);
    }

    /**
     * Current status of one order; the time zone is the caller's string rather than the device
     * default used by the history call.
     */
    public static void hitOrderCurrentStats(Context context, String order_Id, String time_zone, VolleyRequestListener listener) {

        String orderApiLink = WebservicesLinks.getOrderCurrentStatusLink();

        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_Id);
        params.put("is_new_order_status_flow", "true");
        params.put("time_zone", time_zone);
        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, OrderStatusRes.class, orderApiLink, params, listener);
    }

    /**
     * Asks for the edit-pending status of an order; orderNumber is sent under the key order_id.
     */
    public static void hitOrderEditPendinStats(Context context, String orderNumber, VolleyRequestListener listener) {

        String orderApiLink = WebservicesLinks.getOrderEidtStatusLink();

        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderNumber);

        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelEditPendingStatusResponce.class, orderApiLink, params, listener);
    }

    /**
     * Order detail for one order id, with the new status-flow flag.
     */
    public static void hitOrderDetailApi(Context context, String OrderNo, VolleyRequestListener listener) {

        String orderApiLink = WebservicesLinks.getOrderDetailLink();

        Map<String, String> params = new HashMap<>();
        params.put("order_id", OrderNo);
        params.put("is_new_order_status_flow", "true");
        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelOrderDetailResponse.class, orderApiLink, params, listener);
    }

    /**
     * Reorder status for one order with the caller's time zone string.
     */
    public static void hitReorderStatusApi(Context context, String orderNumber, String timeZone, VolleyRequestListener listener) {

        String orderApiLink = WebservicesLinks.getReorderStatusLink();

        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderNumber);
        params.put("time_zone", timeZone);

        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ReorderStatusResponse.class, orderApiLink, params, listener);
    }

    /**
     * Posts language and the common params and returns raw text. Without a stored user id nothing
     * is sent and the listener is never called.
     */
    public static void hitSyncAppBoyDataApi(VolleyRequestListener listener) {
        if (LoginUserInfo.getUserID(AppClass.getContext()) != null) {
            final String appBoyFeeders = WebservicesLinks.getAppBoyFeeders();
            final HashMap<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(AppClass.getContext(), params);
            EntertainerRequestManager.volleyPostStringRequest(AppClass.getContext(), Request.Method.POST, appBoyFeeders, params, listener);
        }
    }

    /**
     * Lists offers shared with the user, with the activity as context. Exceptions are printed
     * without notifying the listener.
     */
    public static void hitReceivedSharedOffersApi(Activity activity, VolleyRequestListener listener) {
        try {
            String sharedOffersReceived = WebservicesLinks.getReceivedSharedOffers();
            Uri.Builder homeUri = Uri.parse(sharedOffersReceived).buildUpon();
            setApiCommonGetParamsSystemLanguage(activity, homeUri);
            EntertainerRequestManager.volleyGetGsonRequest(activity, ModelReceivedOffersApiResult.class, homeUri.toString(), listener);
            ELog.logDebug("Api", "Url : " + homeUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists offers the user shared, parsed with the same model as the received list; only the base
     * link is logged, without the query.
     */
    public static void hitSentSharedOffersApi(Activity activity, VolleyRequestListener listener) {
        try {
            String sharedOffersSent = WebservicesLinks.getSentSharedOffers();
            Uri.Builder homeUri = Uri.parse(sharedOffersSent).buildUpon();
            setApiCommonGetParamsSystemLanguage(activity, homeUri);
            EntertainerRequestManager.volleyGetGsonRequest(activity, ModelReceivedOffersApiResult.class, homeUri.toString(), listener);
            ELog.logDebug("Api", "Url : " + sharedOffersSent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches offer info as raw text; the merchant and offer ids are appended before language and
     * the common params.
     */
    public static void hitOfferEnglishInfoApi(long merchentId, long offerId, VolleyRequestListener listener) {
        String offerEngLink = WebservicesLinks.getOfferEnglishInfo();
        Uri.Builder homeUri = Uri.parse(offerEngLink).buildUpon();
        homeUri.appendQueryParameter("merchant_id", merchentId + "");
        homeUri.appendQueryParameter("offer_id", offerId + "");
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        EntertainerRequestManager.volleyGetStringRequest(AppClass.getContext(), homeUri.toString(), listener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());

    }

    /**
     * Fetches tutorial content. device_key is the Android ID, and language is appended after the
     * common params, which come from the application context rather than the passed one.
     */
    public static void hitTutorialApiCall(Context context, VolleyRequestListener volleyRequestListener) {
        String tutorialApi = WebservicesLinks.getTutorialUrl();
        Uri.Builder builder = Uri.parse(tutorialApi).buildUpon();
        setCommonGetParams(AppClass.getContext(), builder);
        builder.appendQueryParameter("device_key", getDeviceUDID(context));
        builder.appendQueryParameter("language", AppPreferences.getSystemLanguage(context));

        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), TutorialApiResponse.class, builder.toString(), volleyRequestListener);
    }

    /**
     * Fetches the player info into ModelPlayerResponce with language and the common params.
     */
    public static void hitLoadPlayerInfoApi(VolleyRequestListener volleyRequestListener) {
        Uri.Builder homeUri = Uri.parse(WebservicesLinks.getPlayer()).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelPlayerResponce.class, homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Posts the profile text as about_me and, when a country is given, its short name as country;
     * the reply uses the same model as the player info.
     */
    public static void hitGetPlayerProfile(String value, CountryItemModel countryItemModel, VolleyRequestListener volleyRequestListener) {

        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(AppClass.getContext(), params);
        params.put("about_me", value);
        if (countryItemModel != null)
            params.put("country", countryItemModel.getShortname());

        EntertainerRequestManager.volleyPostGsonRequest(AppClass.getContext(), ModelPlayerResponce.class, WebservicesLinks.getPlayerProfile(), params, volleyRequestListener);
        ELog.logDebug("Api", "Url : " + WebservicesLinks.getPlayerProfile() + " Params:" + params.toString());
    }

    /**
     * Validates an email and key pair. The catch reads the stack trace without printing or
     * rethrowing it, and does not notify the listener.
     */
    public static void hitValidationKeyApi(Context context, String email, String key, VolleyRequestListener listener) {
        try {

            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(context, params);
            params.put("email", email);
            params.put("key", key);


            EntertainerRequestManager.volleyPostGsonRequest(context, ValidationModel.class, WebservicesLinks.getValidationLink(), params, listener);
            ELog.logDebug("Api", WebservicesLinks.getValidationLink());
            ELog.logDebug("Api", "params : " + params.toString());

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Fetches the available filter options into ModelFiltersEndPointResult.
     */
    public static void hitFiltersApi(VolleyRequestListener listener) {
        Uri.Builder builder = Uri.parse(WebservicesLinks.getFiltersEndPoint()).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);

        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelFiltersEndPointResult.class, builder.toString(), listener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    /**
     * Lists products for the stored currency and member type. currency is appended before the
     * common params, which append it again when one is stored, so the URL can carry it twice.
     */
    public static void hitLoadProductsOfferApi(VolleyRequestListener volleyRequestListener) {
        String url_load_products = WebservicesLinks.getProducts();
        Uri.Builder homeUri = Uri.parse(url_load_products).buildUpon();
        homeUri.appendQueryParameter("currency", LoginUserInfo.getCurrencyCode(AppClass.getContext()));
        homeUri.appendQueryParameter("type", LoginUserInfo.getMemberType(AppClass.getContext()));
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelProductsApiResult.class, homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Fetches merchant locations into ModelLocationApiResponce with language and the common
     * params.
     */
    public static void hitFetchMerchantLocation(VolleyRequestListener listener) {
        String url_merchants = WebservicesLinks.getMarchentsLocations();
        Uri.Builder homeUri = Uri.parse(url_merchants).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        ELog.logDebug("Api", "Location Api" + homeUri.toString());
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelLocationApiResponce.class, homeUri.toString(), listener);
    }

    /**
     * Fetches the country list into ModelCountriesApiResponce with language and the common params.
     */
    public static void hitGetCountries(VolleyRequestListener volleyRequestListener) {
        String getCountriesApi = WebservicesLinks.getCountries();
        Uri.Builder homeUri = Uri.parse(getCountriesApi).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);

        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelCountriesApiResponce.class, homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Fetches get-away info for a location identifier, which is appended after language and the
     * common params.
     */
    public static void hitGetAwayInfoLink(String locationIdentifier, VolleyRequestListener volleyRequestListener) {
        Uri.Builder homeUri = Uri.parse(WebservicesLinks.getGetAwayInfoLink()).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        homeUri.appendQueryParameter("kaligo_location_identifier", locationIdentifier);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelGetAwayDeeplinkInfo.class, homeUri.toString(), volleyRequestListener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Fetches the user's friend list into FriendListModel.
     */
    public static void getFriendsList(VolleyRequestListener volleyRequestListener) {
        String url_load_friend_list = WebservicesLinks.getFriendsListLink();
        Uri.Builder homeUri = Uri.parse(url_load_friend_list).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        ELog.logDebug("Api", homeUri.toString());
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), FriendListModel.class, homeUri.toString(), volleyRequestListener);
    }

    /**
     * Product detail by the item's id, or by productId when no item is given. Exceptions are
     * printed without notifying the listener.
     */
    public static void hitProductDetailApi(ModelProductsApiResult.Product item, String productId, VolleyRequestListener listener) {
        String url_load_product_detail = WebservicesLinks.getProductDetail();
        try {
            Uri.Builder homeUri = Uri.parse(url_load_product_detail).buildUpon();
            setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);

            if (item != null)
                homeUri.appendQueryParameter("product_id", item.getId() + "");
            else
                homeUri.appendQueryParameter("product_id", productId);

            EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelProductDetailResponce.class, homeUri.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the key-validation screen content with version fixed at 1. The catch reads the stack
     * trace without printing it.
     */
    public static void hitKeyValidationScreenContentApi(VolleyRequestListener listener) {
        try {
            Uri.Builder homeUri = Uri.parse(WebservicesLinks.getKeyValidationScreenContentInfo()).buildUpon();
            setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
            homeUri.appendQueryParameter("version", "1");
            ELog.logDebug("Api", homeUri.toString());
            EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), KeyValidationScreenContentModel.class, homeUri.toString(), listener);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Removes a saved delivery location; the id is put before the common params, so a stored param
     * of the same name would replace it.
     */
    public static void hitRemoveDeliveryLocationApi(Context context, String deliveryLocationId, VolleyRequestListener listener) {
        String apiLink = WebservicesLinks.getRemoveDeliveryLocationLink();
        Map<String, String> params = new HashMap<>();
        params.put("delivery_location_id", deliveryLocationId);
        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelRemoveDeliveryLocation.class, apiLink, params, listener);
    }

    /**
     * Cancels an order, sent as order_id with language and the common params.
     */
    public static void doCancalOrderCall(Context context, String orderNo, VolleyRequestListener listener) {
        String cancalPYLink = WebservicesLinks.getCancalOrderLink();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderNo);
        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelCancalOrderApiResponse.class, cancalPYLink, params, listener);
    }

    /**
     * Asks to edit an order; the activity serves as context.
     */
    public static void doEditOrderCall(Activity context, String orderNo, VolleyRequestListener listener) {
        String editPYLink = WebservicesLinks.getEditOrderLink();
        final Map<String, String> params = new HashMap<>();
        params.put("order_id", orderNo);
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostGsonRequest(context, ModelEditOrderApiResponse.class, editPYLink, params, listener);

    }


    /**
     * Buys with points. apiparams must not be null; its numeric ids are turned into text by
     * concatenation with an empty string.
     */
    public static void doBuyFromSmiley(Context context, String points,  Apiparams apiparams, VolleyRequestListener listener) {
        String redeem_PYLink = WebservicesLinks.getSmilesPurchase();
        final Map<String, String> params = new HashMap<String, String>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        params.put("points", points);
        params.put("app_action_id", "" + apiparams.getAppActionId());
        params.put("app_action_name", apiparams.getAppActionName());
        params.put("type", apiparams.getType());
        params.put("vip_group_id", "" + apiparams.getVipGroupId());
        ELog.logDebug("Api", "Url : " + WebservicesLinks.getSmilesPurchase() + " Params:" + params.toString());
        EntertainerRequestManager.volleyPostGsonRequest(context, SmilesPurchaseResponse.class, redeem_PYLink, params, listener);
    }

    /**
     * Pays back an offer with points, using setApiCommonPostParms without language. product_id is
     * sent only when the section detail exists and its product id is positive, merchant_id only
     * with a merchant. A null offerItem throws before the request is built; the catch prints it.
     */
    public static void doBuyBackOfferCall(Context context, ModelSectionedOfferItem offerItem, ModelMerchant merchant, VolleyRequestListener listener) {
        try {
            Map<String, String> params = new HashMap<>();
            setApiCommonPostParms(context, params);
            params.put("offer_id", String.valueOf(offerItem.getOffer_id()));
            if (merchant != null)
                params.put("merchant_id", String.valueOf(merchant.getId()));
            if (offerItem.getSectionDetail() != null && offerItem.getSectionDetail().getProduct_id() > 0)
                params.put("product_id", String.valueOf(offerItem.getSectionDetail().getProduct_id()));
            params.put("points", String.valueOf(offerItem.getSmiles_burn_value()));
            params.put("app_action_id", String.valueOf(offerItem.getOffer_pay_back_app_action_id()));
            EntertainerRequestManager.volleyPostGsonRequest(context, ModelBuyBackOfferResponse.class, WebservicesLinks.getBuyBackOfferApi(), params, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks an outlet's last-mile state. The five location fields are sent only when outlet_id is
     * non-null; otherwise the body holds only language and the common params.
     */
    public static void hitLastMileOutletStateApi(Context context, String outlet_id,
                                                 String outlet_lat, String outlet_lng,
                                                 String deliv_lat, String deliv_lng,
                                                 VolleyRequestListener listener) {
        String apiLink = WebservicesLinks.getLastMileOutletStateLink();
        Map<String, String> params = new HashMap<>();
        if (outlet_id != null) {
            params.put("outlet_id", outlet_id);
            params.put("outlet_lat", outlet_lat);
            params.put("outlet_lng", outlet_lng);
            params.put("delivery_lat", deliv_lat);
            params.put("delivery_lng", deliv_lng);
        }
        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, OutletStateResponse.class, apiLink, params, listener);
    }

    /**
     * Lists saved delivery locations with only language and the common params in the body.
     */
    public static void hitDeliveryLocationApi(Context context, VolleyRequestListener listener) {
        String apiLink = WebservicesLinks.getDeliveryLocationLink();
        HashMap<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelDeliveryLocationResponse.class, apiLink, params, listener);
    }

    /**
     * Fetches the user's products, with the stored user id built into the path by
     * WebservicesLinks.
     */
    public static void getMyProducts(VolleyRequestListener listener) {
        String url_buy_page = WebservicesLinks.getMyProducts(LoginUserInfo.getUserID(AppClass.getContext()));
        Uri.Builder homeUri = Uri.parse(url_buy_page).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), homeUri);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelMyProductsResponse.class, homeUri.toString(), listener);
        ELog.logDebug("Api", "Url : " + homeUri.toString());
    }

    /**
     * Builds, without sending anything, the web cart URL from the stored key_cart_link, or returns
     * null when none is stored. Tracking ids, then fixed company, platform and app identity fields
     * follow, with coupon_code and product_id only when given. The version is the package
     * versionName read by getAppVersion.
     */
    public static String getBuyPageUrl(String productId, String couponCode) {
        String cartLink = AppPreferences.getValueForKey(AppClass.getContext(), "key_cart_link");
        if (cartLink != null) {
            Uri.Builder buyPageUri = Uri.parse(cartLink).buildUpon();
            // appsflyerId and advertiserId are appended only when the tracking library returns
            // non-null values.
            if (AppsFlyerLib.getInstance() != null && AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getContext()) != null)
                buyPageUri.appendQueryParameter("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getContext()));
            if (AppsFlyerProperties.getInstance() != null && AppsFlyerProperties.getInstance().getString("advertiserId") != null)
                buyPageUri.appendQueryParameter("advertiserId", AppsFlyerProperties.getInstance().getString("advertiserId"));
            String version = getAppVersion();
            String lang = !AppPreferences.getSystemLanguage(AppClass.getContext()).equals("en") ? AppPreferences.getSystemLanguage(AppClass.getContext()) : "en";
            buyPageUri.appendQueryParameter("company", "YAH");
            buyPageUri.appendQueryParameter("wlcompany", "YAH");
            buyPageUri.appendQueryParameter("language", lang);
            buyPageUri.appendQueryParameter("app_version", version);
            buyPageUri.appendQueryParameter("altoken", "dummy");
            buyPageUri.appendQueryParameter("cid", LoginUserInfo.getUserID(AppClass.getContext()));
            buyPageUri.appendQueryParameter("bundleId", AppClass.getContext().getPackageName());
            buyPageUri.appendQueryParameter("platform", "android");
            buyPageUri.appendQueryParameter("__platform", "android");
            buyPageUri.appendQueryParameter("device_platform", "android");
            if (couponCode != null)
                buyPageUri.appendQueryParameter("coupon_code", couponCode);
            if (productId != null)
                buyPageUri.appendQueryParameter("product_id", productId);
            return buyPageUri.toString();
        }
        return null;
    }

    /**
     * Same cart-link base as getBuyPageUrl, with product_id always appended and the stored
     * location_id; no coupon. Returns null without a stored cart link.
     */
    public static String getProductsDetailUrl(String productId) {
        String cartLink = AppPreferences.getValueForKey(AppClass.getContext(), "key_cart_link");
        if (cartLink != null) {
            Uri.Builder buyPageUri = Uri.parse(cartLink).buildUpon();
            if (AppsFlyerLib.getInstance() != null && AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getContext()) != null)
                buyPageUri.appendQueryParameter("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getContext()));
            if (AppsFlyerProperties.getInstance() != null && AppsFlyerProperties.getInstance().getString("advertiserId") != null)
                buyPageUri.appendQueryParameter("advertiserId", AppsFlyerProperties.getInstance().getString("advertiserId"));
            String version = getAppVersion();
            String lang = !AppPreferences.getSystemLanguage(AppClass.getContext()).equals("en") ? AppPreferences.getSystemLanguage(AppClass.getContext()) : "en";
            buyPageUri.appendQueryParameter("company", "YAH");
            buyPageUri.appendQueryParameter("wlcompany", "YAH");
            buyPageUri.appendQueryParameter("language", lang);
            buyPageUri.appendQueryParameter("product_id", productId);
            buyPageUri.appendQueryParameter("app_version", version);
            buyPageUri.appendQueryParameter("altoken", "dummy");
            buyPageUri.appendQueryParameter("cid", LoginUserInfo.getUserID(AppClass.getContext()));
            buyPageUri.appendQueryParameter("bundleId", AppClass.getContext().getPackageName());
            buyPageUri.appendQueryParameter("platform", "android");
            buyPageUri.appendQueryParameter("__platform", "android");
            buyPageUri.appendQueryParameter("device_platform", "android");
            buyPageUri.appendQueryParameter("location_id", LoginUserInfo.getUserLocationID(AppClass.getContext()));
            return buyPageUri.toString();
        }
        return null;
    }

    /**
     * Product list page: the cart-link base with location_id but no product or coupon. Returns
     * null without a stored cart link.
     */
    public static String getProductsListUrl() {
        String cartLink = AppPreferences.getValueForKey(AppClass.getContext(), "key_cart_link");
        if (cartLink != null) {
            Uri.Builder buyPageUri = Uri.parse(cartLink).buildUpon();
            if (AppsFlyerLib.getInstance() != null && AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getContext()) != null)
                buyPageUri.appendQueryParameter("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getContext()));
            if (AppsFlyerProperties.getInstance() != null && AppsFlyerProperties.getInstance().getString("advertiserId") != null)
                buyPageUri.appendQueryParameter("advertiserId", AppsFlyerProperties.getInstance().getString("advertiserId"));
            String version = getAppVersion();
            String lang = !AppPreferences.getSystemLanguage(AppClass.getContext()).equals("en") ? AppPreferences.getSystemLanguage(AppClass.getContext()) : "en";
            buyPageUri.appendQueryParameter("company", "YAH");
            buyPageUri.appendQueryParameter("wlcompany", "YAH");
            buyPageUri.appendQueryParameter("language", lang);
            buyPageUri.appendQueryParameter("app_version", version);
            buyPageUri.appendQueryParameter("altoken", "dummy");
            buyPageUri.appendQueryParameter("cid", LoginUserInfo.getUserID(AppClass.getContext()));
            buyPageUri.appendQueryParameter("bundleId", AppClass.getContext().getPackageName());
            buyPageUri.appendQueryParameter("platform", "android");
            buyPageUri.appendQueryParameter("__platform", "android");
            buyPageUri.appendQueryParameter("device_platform", "android");
            buyPageUri.appendQueryParameter("location_id", LoginUserInfo.getUserLocationID(AppClass.getContext()));
            return buyPageUri.toString();
        }
        return null;
    }

    /**
     * Sends the common params in the query string of a POST whose form map is empty, returning raw
     * text; setCommonGetParams adds no language entry of its own.
     */
    public static void hitUpdateUserLanguageApi(Context context, VolleyRequestListener listener) {
        String url = WebservicesLinks.getUpdateUserLanguage();
        Uri uri = Uri.parse(url);

        Uri.Builder uriHomeBuilder = uri.buildUpon();
        setCommonGetParams(context, uriHomeBuilder);
        HashMap<String, String> params = new HashMap<>();
        EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, uriHomeBuilder.toString(), params, listener);
        ELog.logDebug("Api", "Url : " + uriHomeBuilder.toString());


    }

    /**
     * Fetches configuration through the request manager's non-SSL-client variant, with language
     * and the common params.
     */
    public static void hitCheckCongiguration(VolleyRequestListener listener) {

        Uri.Builder configUri = Uri.parse(WebservicesLinks.getAnlyticsConfigLink()).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), configUri);
        EntertainerRequestManager.volleyGetGsonRequestWithNonSSLClient(AppClass.getContext(), ModelConfigApiResult.class, configUri.toString(), listener);

        ELog.logDebug("Api", "Url : " + configUri.toString());
    }

    /**
     * Fetches the profile for the stored user id, which is built into the path.
     */
    public static void hitProfileInfoApi(VolleyRequestListener volleyRequestListener) {
        Uri uri = Uri.parse(WebservicesLinks.getProfileInfo(LoginUserInfo.getUserID(AppClass.getContext())));

        Uri.Builder builder = uri.buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        ELog.logDebug("Api", builder.toString());
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelUserProfileResponce.class, builder.toString(), volleyRequestListener);
    }

    /**
     * Activates a key after login. language and wlcompany are put again after the common params,
     * so these values win over stored params of the same name; using_branch_activation is added
     * only when true. The reply is raw text, and the catch only reads the stack trace.
     */
    public static void hitNewKeyApi(Context context, String email, String vipKey, boolean usingBranchActivation, VolleyRequestListener listener) {
        try {
            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(context, params);
            params.put("language", AppPreferences.getSystemLanguage(context));
            params.put("wlcompany", "YAH");
            params.put("email", email);
            params.put("key", vipKey);
            if (usingBranchActivation)
                params.put("using_branch_activation", "true");
            params.put("afterlogin", "true");
            EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getValidationLink(), params, listener);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Shares offers by email. The quantity map is expanded into one indexed offer_id entry per
     * unit before the email is put.
     */
    public static void makeShareOffersRequest(Activity activity, String toEmail, HashMap<Long, Integer> quantityPerId, VolleyRequestListener listener) {
        try {
            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(activity, params);
            params.put("customer_id", LoginUserInfo.getUserID(activity));
            getShareOffersIDsValues(quantityPerId, params);
            params.put("email", toEmail);
            String url_fetch_shared_offers = WebservicesLinks.getSendShareOffers();
            EntertainerRequestManager.volleyPostStringRequest(activity, Request.Method.POST, url_fetch_shared_offers, params, listener);
            ELog.logDebug("Api", "Url : " + url_fetch_shared_offers + " Params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts or rejects a shared offer; code is passed through as the integer tag of the string
     * request.
     */
    public static void hitAcceptRejectSharedOffereApi(Context context, int code, String status, String entry_id, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        params.put("status", status);
        params.put("entry_id", entry_id);
        String fetch_shared_offers = WebservicesLinks.getAcceptRejectSharedOffers();
        EntertainerRequestManager.volleyPostStringRequestWithTag(context, code, Request.Method.POST, fetch_shared_offers, params, listener);
        ELog.logDebug("Api", "Url : " + fetch_shared_offers + " Params:" + params.toString());
    }

    /**
     * Removes a friend by id; exceptions are printed without notifying the listener.
     */
    public static void hitUnfriendApi(Context activity, String userId, VolleyRequestListener volleyRequestListener) {
        try {
            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(activity, params);

            params.put("friend_id", userId);
            String url = WebservicesLinks.getUnFriends();
            EntertainerRequestManager.volleyPostGsonRequest(activity, ModelUnfriendResponse.class, url, params, volleyRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * screenId is sent as the text msg_id; the reply is raw text.
     */
    public static void hitInAppMessageApi(Context context, int screenId, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", String.valueOf(screenId));
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getInAppMessageLink(), params, listener);
    }

    /**
     * ids is sent as one msg_ids string, exactly as the caller joined it.
     */
    public static void hitInAppMessageSeen(Context context, String ids, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("msg_ids", ids);
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getInAppMessageSeenLink(), params, listener);
    }


    public static void hitCheersConfiguration(VolleyRequestListener listener) {

        // Fetches the cheers configuration into ModelCheersConfigApiResponce.
        Uri.Builder cheersUri = Uri.parse(WebservicesLinks.getCheersEndPoint()).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), cheersUri);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelCheersConfigApiResponce.class, cheersUri.toString(), listener);

        ELog.logDebug("Api", "Url : " + cheersUri.toString());
    }


    /**
     * Requests a password reset. The common params are added without language, then language and,
     * when known, app_version are put explicitly; the reply is raw text.
     */
    public static void doResetPassCall(FragmentActivity context, String email, VolleyRequestListener listener) {
        try {
            Map<String, String> params = new HashMap<>();
            setApiCommonPostParms(context, params);

            params.put("language", AppPreferences.getSystemLanguage(context));
            params.put("email", email);
            String version = EUtils.getVersionName();
            if (version != null)
                params.put("app_version", version);
            EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getResetPassword(), params, listener);
            ELog.logDebug("Api", "Url : " + WebservicesLinks.getResetPassword() + " Params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session on the server (string reply); the caller signs out locally on any outcome.
     */
    public static void hitLogoutRequest(Activity context, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        setApiCommonPostParmsWithSystmLanguage(context, params);
        EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getLogoutUserApi(), params, listener);
    }

    /**
     * Email and password login parsed into ModelLoginResponse. device_uid and device_key both
     * carry the Android ID, the acceptance flags are fixed at 1, and device_install_token is sent
     * only when a push token is stored.
     */
    public static void doDirectLoginCall(Activity context, String email, String pass, String vipKey, VolleyRequestListener listener) {

        Map<String, String> params = new HashMap<>();
        setApiCommonPostParms(context, params);
        params.put("email", email);
        params.put("password", pass);
        params.put("device_os", "android");
        params.put("device_model", getDeviceModel());
        params.put("device_uid", getDeviceUDID(context));
        params.put("device_key", getDeviceUDID(context));
        params.put("terms_acceptance", "1");
        params.put("is_user_agreement_accepted", "1");
        params.put("is_privacy_policy_accepted", "1");
        params.put("language", AppPreferences.getSystemLanguage(context));

        String pushKey = LoginUserInfo.getDeviceUniqueToken(context);
        if (pushKey != null) {
            params.put("device_install_token", pushKey);
        }
        // With a non-empty vipKey, vip_key is put here and again below together with key and
        // using_branch_activation=true; otherwise using_branch_activation is false and no key
        // fields are sent.
        if (vipKey != null && !vipKey.equals("")) {
            params.put("vip_key", vipKey);
        }
        String version = EUtils.getVersionName();
        if (version != null)
            params.put("app_version", version);


        if (vipKey != null && !vipKey.equals("")) {
            params.put("vip_key", vipKey);
            params.put("key", vipKey);
            params.put("using_branch_activation", "true");

        } else
            params.put("using_branch_activation", "false");


        EntertainerRequestManager.volleyPostGsonRequest(context, ModelLoginResponse.class, WebservicesLinks.getLoginLink(), params, listener);
    }


    /**
     * Social login from a profile JSON. email is optional but id is required: getString throws on
     * a missing id, the catch prints it and no request is sent. The reply comes back as raw text,
     * unlike the parsed direct login.
     */
    public static void doFacebookLoging(Activity context, JSONObject object, String referralCode, String vipKey, VolleyRequestListener listener) {
        try {

            Map<String, String> params = new HashMap<>();
            setApiCommonPostParms(context, params);
            if (object.has("email")) {
                params.put("email", object.getString("email"));
            }
            params.put("terms_acceptance", "1");
            params.put("is_user_agreement_accepted", "1");
            params.put("is_privacy_policy_accepted", "1");
            params.put("issocial", "1");
            params.put("facebook", object.getString("id"));
            params.put("device_os", "android");
            params.put("device_model", getDeviceModel());
            params.put("device_uid", getDeviceUDID(context));
            params.put("device_key", getDeviceUDID(context));
            params.put("language", AppPreferences.getSystemLanguage(context));
            String pushKey = LoginUserInfo.getDeviceUniqueToken(context);
            if (pushKey != null) {
                params.put("device_install_token", pushKey);
            }

            String version = EUtils.getVersionName();
            if (version != null)
                params.put("app_version", version);
            if (referralCode != null && !referralCode.equals("")) {
                params.put("affiliate_code", referralCode);
            }
            if (vipKey != null && !vipKey.equals("")) {
                params.put("vip_key", vipKey);
                params.put("key", vipKey);
                params.put("using_branch_activation", "true");
            } else
                params.put("using_branch_activation", "false");


            EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getLoginLink(), params, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates profile fields. Null or empty optional fields are left out rather than sent blank,
     * and the two booleans become 1 or 0.
     */
    public static void updateUserMyInfo(Activity context, String currency, String mobile_phone, String residenceCountry, String dob, String nationality, String homeAddress, String workAddress, boolean push_notification, boolean do_not_email, String affilicode, VolleyRequestListener listener) {
        try {

            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(context, params);
            params.put("currency", currency);
            params.put("mobile_phone", mobile_phone);
            params.put("customer_id", LoginUserInfo.getUserID(context));
            params.put("user_profile", LoginUserInfo.getUserID(context));
            params.put("device_os", "android");
            params.put("device_model", getDeviceModel());
            params.put("device_uid", getDeviceUDID(context));
            params.put("device_key", getDeviceUDID(context));
            String pushKey = LoginUserInfo.getDeviceUniqueToken(context);
            if (pushKey != null) {
                params.put("device_install_token", pushKey);
            }
            if (residenceCountry != null && !residenceCountry.equals(""))
                params.put("country_of_residence", residenceCountry);
            if (homeAddress != null && !homeAddress.equals(""))
                params.put("home_address", homeAddress);
            if (dob != null && !dob.equals(""))
                params.put("date_of_birth", dob);
            if (workAddress != null && !workAddress.equals(""))
                params.put("work_address", workAddress);
            if (nationality != null && !nationality.equals(""))
                params.put("nationality", nationality);
            if (push_notification)
                params.put("push_notifications", "1");
            else
                params.put("push_notifications", "0");
            if (do_not_email)
                params.put("do_not_email", "1");
            else
                params.put("do_not_email", "0");
            if (affilicode != null && !affilicode.equals(""))
                params.put("affiliate_code", affilicode);

            // The language query is attached to the user id before WebservicesLinks builds the
            // link; for user 123 and language ar the argument is 123?language=ar.
            EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getUpdateUserInfo(LoginUserInfo.getUserID(context) + "?language=" + AppPreferences.getSystemLanguage(context)), params, listener);
            ELog.logDebug("Api", "Url : " + WebservicesLinks.getUpdateUserInfo(LoginUserInfo.getUserID(context) + "?language=" + AppPreferences.getSystemLanguage(context)) + " Params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers a user. confirm_password repeats password, and the optional profile fields are
     * sent only when non-empty, TextUtils.isEmpty also covering null.
     */
    public static void doSignup(Activity context, String email, String password, String firstName, String lastName, String gender, String nationality, String dob,
                                String residenceCountry, String vipKey, JSONObject object, String referralCode, VolleyRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        setApiCommonPostParms(context, params);
        params.put("email", email);
        params.put("password", password);
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        if (gender != null && !TextUtils.isEmpty(gender))
            params.put("gender", gender);
        if (nationality != null && !TextUtils.isEmpty(nationality))
            params.put("nationality", nationality);
        if (dob != null && !TextUtils.isEmpty(dob))
            params.put("date_of_birth", dob);
        params.put("confirm_password", password);
        if (residenceCountry != null)
            params.put("country_of_residence", residenceCountry);
        params.put("device_os", "android");
        params.put("device_model", getDeviceModel());
        params.put("device_uid", getDeviceUDID(context));
        params.put("device_key", getDeviceUDID(context));
        params.put("language", AppPreferences.getSystemLanguage(context));
        if (referralCode != null && !referralCode.equals("")) {
            params.put("affiliate_code", referralCode);
        }

        if (vipKey != null && !vipKey.equals("")) {
            params.put("vip_key", vipKey);
            params.put("key", vipKey);
            params.put("using_branch_activation", "true");
        } else
            params.put("using_branch_activation", "false");

        // A social profile adds facebook and social_registration; if id is missing, the exception
        // is printed and signup continues without those two fields.
        if (object != null) {
            try {
                params.put("facebook", object.getString("id"));
                params.put("social_registration", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("terms_acceptance", "1");
        params.put("is_user_agreement_accepted", "1");
        params.put("is_privacy_policy_accepted", "1");


        String version = EUtils.getVersionName();
        if (version != null)
            params.put("app_version", version);

        ELog.logDebug("URL : " + WebservicesLinks.getSignupLink());
        ELog.logDebug("Params : " + params.toString());

        EntertainerRequestManager.volleyPostGsonRequest(context, ModelLoginResponse.class, WebservicesLinks.getSignupLink(), params, listener);
    }

    /**
     * Completes profile fields after signup. push_notifications is fixed at 1, and customer_id and
     * user_profile are put only when a non-empty user id is stored.
     */
    public static void updateSignupUserInfo(Context context, String currency, String dob, String nationality, String gender, VolleyRequestListener listener) {
        try {

            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(context, params);
            params.put("currency", currency);

            if (nationality != null && !nationality.equals("")) {
                params.put("nationality", nationality);

            }
            if (!TextUtils.isEmpty(LoginUserInfo.getUserID(context))) {
                params.put("customer_id", LoginUserInfo.getUserID(context));
                params.put("user_profile", LoginUserInfo.getUserID(context));
            }
            params.put("push_notifications", "1");
            params.put("gender", gender);
            if (!TextUtils.isEmpty(dob)) {
                params.put("date_of_birth", dob);
            }

            EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getUpdateUserInfo(LoginUserInfo.getUserID(context) + "?language=" + AppPreferences.getSystemLanguage(context)), params, listener);
            ELog.logDebug("Api", "Url : " + WebservicesLinks.getUpdateUserInfo(LoginUserInfo.getUserID(context) + "?language=" + AppPreferences.getSystemLanguage(context)) + " Params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Minimal profile update with currency and an optional date of birth, posted to the same
     * per-user link as the other profile updates.
     */
    public static void updateUserInfo(Context context, String currency, String dob, VolleyRequestListener listener) {
        try {

            Map<String, String> params = new HashMap<>();
            setApiCommonPostParmsWithSystmLanguage(context, params);
            params.put("currency", currency);
            params.put("customer_id", LoginUserInfo.getUserID(context));
            params.put("user_profile", LoginUserInfo.getUserID(context));
            if (dob != null && !dob.equals("")) {
                params.put("date_of_birth", dob);
            }

            EntertainerRequestManager.volleyPostStringRequest(context, Request.Method.POST, WebservicesLinks.getUpdateUserInfo(LoginUserInfo.getUserID(context) + "?language=" + AppPreferences.getSystemLanguage(context)), params, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////PRIVATE FUNCTIONS REGION

    private static void getFiltersParams(Uri.Builder homeUri, List<ModelFilterOptionsItem> selectedFilterItems) {
        // Maps selected filters to query params by selection type: 3 adds the key to
        // filters_selected_for_yes[] or filters_selected_for_no[] by the yes flag, 2 to
        // cuisine_filter[], 1 to sub_category_filter, 4 sets show_new_offers=true only for key
        // new. Two cuisines 12 and 15 give two cuisine_filter[] entries.
        if (selectedFilterItems != null && selectedFilterItems.size() > 0) {
            try {
                for (int i = 0; i < selectedFilterItems.size(); i++) {
                    if (selectedFilterItems.get(i).getSelection_type() == 3) {
                        if (selectedFilterItems.get(i).isYesSelected())
                            homeUri.appendQueryParameter("filters_selected_for_yes" + "[]", selectedFilterItems.get(i).getKey());
                        else
                            homeUri.appendQueryParameter("filters_selected_for_no" + "[]", selectedFilterItems.get(i).getKey());
                    } else if (selectedFilterItems.get(i).getSelection_type() == 2) {
                        homeUri.appendQueryParameter("cuisine_filter" + "[]", selectedFilterItems.get(i).getKey());
                    } else if (selectedFilterItems.get(i).getSelection_type() == 1) {
                        // Several type 1 filters append several sub_category_filter entries, since
                        // the builder never replaces an earlier one.
                        homeUri.appendQueryParameter("sub_category_filter", selectedFilterItems.get(i).getKey());
                    } else if (selectedFilterItems.get(i).getSelection_type() == 4) {
                        if (selectedFilterItems.get(i).getKey().equals("new"))
                            homeUri.appendQueryParameter("show_new_offers", "true");
                    }
                }
            } catch (Exception e) {
                // An exception, such as a null key on a type 4 filter, is printed and skips every
                // remaining filter.
                e.printStackTrace();
            }

        }
    }

    /**
     * JSON counterpart: types 3 and 2 grow arrays under the same keys without the [] suffix,
     * creating each on first use; type 1 overwrites, so the last type 1 filter wins; type 4 with
     * key new sets show_new_offers to the string true.
     */
    private static void getFiltersParams(JSONObject jsonObject, List<ModelFilterOptionsItem> selectedFilterItems) {
        if (selectedFilterItems != null && selectedFilterItems.size() > 0) {
            try {
                for (int i = 0; i < selectedFilterItems.size(); i++) {
                    if (selectedFilterItems.get(i).getSelection_type() == 3) {
                        if (selectedFilterItems.get(i).isYesSelected()) {
                            if (jsonObject.has("filters_selected_for_yes")) {
                                // JSONArray.put returns the same array, so storing its result
                                // again only appends the key to the existing array.
                                jsonObject.put("filters_selected_for_yes", jsonObject.getJSONArray("filters_selected_for_yes").put(selectedFilterItems.get(i).getKey()));
                            } else {
                                JSONArray jsonAray = new JSONArray();
                                jsonAray.put(selectedFilterItems.get(i).getKey());
                                jsonObject.put("filters_selected_for_yes", jsonAray);
                            }
                        } else {
                            if (jsonObject.has("filters_selected_for_no")) {
                                jsonObject.put("filters_selected_for_no", jsonObject.getJSONArray("filters_selected_for_no").put(selectedFilterItems.get(i).getKey()));
                            } else {
                                JSONArray jsonAray = new JSONArray();
                                jsonAray.put(selectedFilterItems.get(i).getKey());
                                jsonObject.put("filters_selected_for_no", jsonAray);
                            }
                        }
                    } else if (selectedFilterItems.get(i).getSelection_type() == 2) {
                        if (jsonObject.has("cuisine_filter")) {
                            jsonObject.put("cuisine_filter", jsonObject.getJSONArray("cuisine_filter").put(selectedFilterItems.get(i).getKey()));
                        } else {
                            JSONArray jsonAray = new JSONArray();
                            jsonAray.put(selectedFilterItems.get(i).getKey());
                            jsonObject.put("cuisine_filter", jsonAray);
                        }

                    } else if (selectedFilterItems.get(i).getSelection_type() == 1) {
                        jsonObject.put("sub_category_filter", selectedFilterItems.get(i).getKey());
                    } else if (selectedFilterItems.get(i).getSelection_type() == 4) {
                        if (selectedFilterItems.get(i).getKey().equals("new"))
                            jsonObject.put("show_new_offers", "true");
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Puts language first, then the common JSON fields; a null language leaves the key out.
     */
    private static void setApiCommonJSONParamsSystemLanguage(Context context, JSONObject jsonObject) {
        try {
            String lang = AppPreferences.getSystemLanguage(context);
            if (lang != null) {
                jsonObject.put("language", lang);
            }
            setApiCommonPostParmsJson(context, jsonObject);

        } catch (JSONException e) {

        }
    }

    /**
     * Fills the JSON body with session, location, user, version, platform and device fields.
     * Stored common params, when present, are written last and overwrite keys of the same name;
     * without them session_token, __i and __sid=0 are written as a fallback.
     */
    private static void setApiCommonPostParmsJson(Context context, JSONObject jsonObject) {
        String currency = LoginUserInfo.getCurrencyCode(context);
        String location = LoginUserInfo.getUserLocationID(context);
        String userId = LoginUserInfo.getUserID(context);
        String version = EUtils.getVersionName();
        String lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
        String lng = AppPreferences.getDeviceLongitude(AppClass.getContext());
        String session_token = LoginUserInfo.getSessionToken(context);
        try {
            if (session_token != null)
                jsonObject.put("session_token", session_token);
            // is_last_mile_enabled is a JSON boolean, not the string true used for the other
            // flags.
            jsonObject.put("is_last_mile_enabled", true);
            // __lat and __lng are put without a check; org.json's put with a null value removes
            // the key, so without a stored position both keys are absent.
            jsonObject.put("__lat", lat);
            jsonObject.put("__lng", lng);

            if (currency != null)
                jsonObject.put("currency", currency);

            if (location != null && !location.equals(""))
                jsonObject.put("location_id", location);

            if (userId != null) {
                jsonObject.put("user_id", userId);
                jsonObject.put("customer_id", userId);
            }

            if (version != null)
                jsonObject.put("app_version", version);

            jsonObject.put("__platform", "android");
            jsonObject.put("platform", "android");
            jsonObject.put("device_os", "android");
            jsonObject.put("company", "YAH");
            jsonObject.put("wlcompany", "YAH");

            String deviceUdid = getDeviceUDID(AppClass.getContext());
            // __device_id is the Android ID, or empty when the lookup throws.
            jsonObject.put("__device_id", deviceUdid);
            String userIncludeCheer = LoginUserInfo.getUserCheerRule(LoginUserInfo.getUserID(AppClass.getContext()));
            if (userIncludeCheer != null)
                jsonObject.put("user_include_cheers", userIncludeCheer);

            Map<String, String> commonStoredParams = LoginUserInfo.getCommonApisParams(AppClass.getContext());
            if (commonStoredParams == null || commonStoredParams.size() == 0) {
                // session_token may already be present from above; putting it again writes the
                // same value.
                if (session_token != null)
                    jsonObject.put("session_token", session_token);
                if (userId != null)
                    jsonObject.put("__i", userId);
                jsonObject.put("__sid", "0");
            } else {
                for (Map.Entry<String, String> entry : commonStoredParams.entrySet()) {
                    // String.valueOf stores a null stored value as the text null.
                    jsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }


        } catch (JSONException e) {
        }
    }

    /**
     * Expands the quantity map into consecutive indexed entries: 101 twice and 205 once give
     * offer_id[0]=101, offer_id[1]=101, offer_id[2]=205 when iterated in that order. Index order
     * follows the HashMap's iteration, not insertion. A null quantity throws on unboxing; a null
     * id uses no index.
     */
    private static void getShareOffersIDsValues(HashMap<Long, Integer> cartItems, Map<String, String> params) {

        int index = 0;
        for (Long offerId : cartItems.keySet()) {
            int quantity = cartItems.get(offerId);
            for (int k = 0; k < quantity; k++) {
                if (offerId != null) {
                    params.put("offer_id[" + index + "]", String.valueOf(offerId));
                    index++;
                }
            }
        }
    }

    /**
     * Adds the common API parameters, including the system language, as form fields.
     */
    public static void setApiCommonParamsWithSystemLanguage(Activity context, List<UrlConnectionFromField> params) {
        String currency = LoginUserInfo.getCurrencyCode(context);
        String location = LoginUserInfo.getUserLocationID(context);
        String userId = LoginUserInfo.getUserID(context);
        String versioName = EUtils.getVersionName();
        String language = AppPreferences.getSystemLanguage(context);

        // Fields are appended to a list, so nothing is replaced: a stored common param named like
        // a field added above is sent twice.
        if (language != null) {
            params.add(new UrlConnectionFromField("language", language));
        }

        if (currency != null)
            params.add(new UrlConnectionFromField("currency", currency));

        if (location != null && !location.equals(""))
            params.add(new UrlConnectionFromField("location_id", location));

        if (userId != null) {
            params.add(new UrlConnectionFromField("user_id", userId));
            params.add(new UrlConnectionFromField("customer_id", userId));
        }
        if (versioName != null)
            params.add(new UrlConnectionFromField("app_version", versioName));

        params.add(new UrlConnectionFromField("company", "YAH"));
        params.add(new UrlConnectionFromField("__platform", "android"));
        params.add(new UrlConnectionFromField("wlcompany", "YAH"));
        params.add(new UrlConnectionFromField("platform", "android"));
        params.add(new UrlConnectionFromField("device_os", "android"));
        // build_no is fixed in the form, query and list helpers but absent from the JSON helper.
        params.add(new UrlConnectionFromField("build_no", String.valueOf(71)));

        String userIncludeCheer = LoginUserInfo.getUserCheerRule(LoginUserInfo.getUserID(AppClass.getContext()));
        if (userIncludeCheer != null)
            params.add(new UrlConnectionFromField("user_include_cheers", userIncludeCheer));


        Map<String, String> commonStoredParams = LoginUserInfo.getCommonApisParams(context);
        if (commonStoredParams == null || commonStoredParams.size() == 0) {
            String session_token = LoginUserInfo.getSessionToken(context);
            if (session_token != null)
                params.add(new UrlConnectionFromField("session_token", session_token));
            if (userId != null)
                params.add(new UrlConnectionFromField("__i", userId));
            // The fallback session fields are used only when no stored common params exist.
            params.add(new UrlConnectionFromField("__sid", "0"));
        } else {
            for (Map.Entry<String, String> entry : commonStoredParams.entrySet()) {
                params.add(new UrlConnectionFromField(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
    }

    /**
     * Form-map version of the common params without language. Stored common params are put last
     * and replace any key already in the map, including caller fields put before this call; the
     * fallback puts session_token, __i and __sid=0.
     */
    private static void setApiCommonPostParms(Context context, Map<String, String> params) {
        String currency = LoginUserInfo.getCurrencyCode(context);
        String location = LoginUserInfo.getUserLocationID(context);
        String userId = LoginUserInfo.getUserID(context);
        String version = EUtils.getVersionName();

        if (currency != null)
            params.put("currency", currency);

        if (location != null && !location.equals(""))
            params.put("location_id", location);

        if (userId != null) {
            params.put("user_id", userId);
            params.put("customer_id", userId);
        }

        if (version != null)
            params.put("app_version", version);
        params.put("build_no", String.valueOf(71));
        params.put("__platform", "android");
        params.put("platform", "android");
        params.put("device_os", "android");
        params.put("wlcompany", "YAH");
        params.put("company", "YAH");

        String userIncludeCheer = LoginUserInfo.getUserCheerRule(LoginUserInfo.getUserID(AppClass.getContext()));
        if (userIncludeCheer != null)
            params.put("user_include_cheers", userIncludeCheer);

        Map<String, String> commonStoredParams = LoginUserInfo.getCommonApisParams(context);
        if (commonStoredParams == null || commonStoredParams.size() == 0) {
            String session_token = LoginUserInfo.getSessionToken(context);
            if (session_token != null)
                params.put("session_token", session_token);
            if (userId != null)
                params.put("__i", userId);
            params.put("__sid", "0");
        } else {
            for (Map.Entry<String, String> entry : commonStoredParams.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Puts language and then the common params into the caller's map; keys the caller puts
     * afterwards win over both.
     */
    public static void setApiCommonPostParmsWithSystmLanguage(Context context, Map<String, String> params) {
        String lang = AppPreferences.getSystemLanguage(context);
        if (lang != null) {
            params.put("language", lang);

        }
        setApiCommonPostParms(context, params);
    }

    /**
     * Adds only the session part of the common params: the stored params when any exist, otherwise
     * the session_token, __i and __sid=0 fallback.
     */
    public static void setApiCommonParamsFromResponce(Context context, Map<String, String> params) {
        Map<String, String> commonStoredParams = LoginUserInfo.getCommonApisParams(context);
        if (commonStoredParams == null || commonStoredParams.size() == 0) {
            String userId = LoginUserInfo.getUserID(context);
            String session_token = LoginUserInfo.getSessionToken(context);
            if (session_token != null)
                params.put("session_token", session_token);
            if (userId != null)
                params.put("__i", userId);
            params.put("__sid", "0");
        } else {
            for (Map.Entry<String, String> entry : commonStoredParams.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Query version of the common params without language. appendQueryParameter never replaces, so
     * a stored param repeating a key added here or by the caller appears twice in the URL.
     */
    private static void setCommonGetParams(Context context, Uri.Builder homeUri) {
        String currency = LoginUserInfo.getCurrencyCode(context);
        String location = LoginUserInfo.getUserLocationID(context);
        String userId = LoginUserInfo.getUserID(context);
        String version = EUtils.getVersionName();


        if (currency != null)
            homeUri.appendQueryParameter("currency", currency);

        if (location != null && !location.equals(""))
            homeUri.appendQueryParameter("location_id", location);

        if (userId != null) {
            homeUri.appendQueryParameter("user_id", userId);
            homeUri.appendQueryParameter("customer_id", userId);
        }

        if (version != null)
            homeUri.appendQueryParameter("app_version", version);
        homeUri.appendQueryParameter("company", "YAH");
        homeUri.appendQueryParameter("wlcompany", "YAH");
        homeUri.appendQueryParameter("build_no", String.valueOf(71));
        homeUri.appendQueryParameter("__platform", "android");
        homeUri.appendQueryParameter("platform", "android");
        homeUri.appendQueryParameter("device_os", "android");

        String userIncludeCheer = LoginUserInfo.getUserCheerRule(LoginUserInfo.getUserID(AppClass.getContext()));
        if (userIncludeCheer != null)
            homeUri.appendQueryParameter("user_include_cheers", userIncludeCheer);

        Map<String, String> commonStoredParams = LoginUserInfo.getCommonApisParams(context);
        if (commonStoredParams == null || commonStoredParams.size() == 0) {
            String session_token = LoginUserInfo.getSessionToken(context);
            if (session_token != null)
                homeUri.appendQueryParameter("session_token", session_token);
            if (userId != null)
                homeUri.appendQueryParameter("__i", userId);
            homeUri.appendQueryParameter("__sid", "0");
        } else {
            for (Map.Entry<String, String> entry : commonStoredParams.entrySet()) {
                homeUri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Appends language first so that it precedes the common params in the query string.
     */
    private static void setApiCommonGetParamsSystemLanguage(Context context, Uri.Builder homeUri) {
        String lang = AppPreferences.getSystemLanguage(context);
        if (lang != null) {
            homeUri.appendQueryParameter("language", lang);

        }
        setCommonGetParams(context, homeUri);
    }

    /**
     * Public JSON overload matching setApiCommonJSONParamsSystemLanguage, except that a
     * JSONException from the language put is printed.
     */
    public static void setApiCommonGetParamsSystemLanguage(Context context, JSONObject jsonObject) {
        String lang = AppPreferences.getSystemLanguage(context);
        if (lang != null) {
            try {
                jsonObject.put("language", lang);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        setApiCommonPostParmsJson(context, jsonObject);
    }

    /**
     * Reads versionName of the app's own package from the package manager; a failure is printed
     * and yields an empty string.
     */
    private static String getAppVersion() {
        try {
            return AppClass.getContext().getPackageManager().getPackageInfo(AppClass.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //    To get the device name
    private static String getDeviceModel() {
        // Joins manufacturer and model with a space and turns every space into %20: manufacturer
        // Acme and model X 1 give Acme%20X%201. An exception yields an empty string.
        try {

            String modelName = Build.MODEL;
            String model = Build.MANUFACTURER + " " + modelName;
            model = model.replace(" ", "%20");
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //To get the Unique Device id
    private static String getDeviceUDID(Context context) {
        // Returns the Android ID from secure settings, or the empty string if the lookup throws.
        String id = "";

        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }


        return id;
    }

    /**
     * GET search over the all-outlets link. is_more_sa=true is added only for buyPage
     * MoreSAOffers. A non-null query is hand-escaped and appended raw; a null query sends the
     * built URL unchanged.
     */
    public static void hitSearchAllOffersOutletsApi(boolean isAlpha, boolean isNearME, String category, int limit, int offset, String buyPage, String query, VolleyRequestListener volleyRequestListener) {
        String outletsApiLink = WebservicesLinks.getOutletsAllLink();
        Uri.Builder builder = Uri.parse(outletsApiLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        String lat = AppPreferences.getDeviceLatitude(AppClass.getContext());
        String lng = AppPreferences.getDeviceLongitude(AppClass.getContext());

        boolean isLocationEnabled = LocationAdaptorDetector.getLocationGPSNetworkEnabilty(AppClass.getContext());
        if (isAlpha && isLocationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else if (isNearME && isLocationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lng", lng);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }
        if (category != null)
            builder.appendQueryParameter("category", category);
        builder.appendQueryParameter("limit", "" + limit);
        builder.appendQueryParameter("offset", "" + offset);
        if (buyPage != null && buyPage.equals("MoreSAOffers"))
            builder.appendQueryParameter("is_more_sa", "true");
        if (query != null) {

            query = query.trim();
            query = query.replace(" ", "%20");
            query = query.replace("&", "%26");//escape "&" so a name containing it does not split the query string
            // With only string placeholders the format is a plain join: the query  name=A B
            // becomes the built URL followed by &name=A%20B.
            query = String.format(Locale.ENGLISH, "%s&%s", builder.toString(), query);
        } else
            query = builder.toString();
        ELog.logDebug("Api", "Url : " + query);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelOutletsApiResult.class, query, volleyRequestListener);

    }

    /**
     * category is sent as the tabs link's category parameter.
     */
    public static void getTabsCall(Context context, final String category, VolleyRequestListener listener) {
        // The tabs request takes its language and common params from the application context.
        final String tabsLink = WebservicesLinks.getTabsUrl();
        Uri.Builder builder = Uri.parse(tabsLink).buildUpon();
        setApiCommonGetParamsSystemLanguage(AppClass.getContext(), builder);
        builder.appendQueryParameter("category", category);
        EntertainerRequestManager.volleyGetGsonRequest(AppClass.getContext(), ModelTabsResponce.class, builder.toString(), listener);
        ELog.logDebug("Api", "Url : " + builder.toString());
    }

    /**
     * Fetches an outlet's recent reviews as raw text through the non-SSL-client string request,
     * with no language or common params. Exceptions are printed and the catch does not call the
     * listener.
     */
    public static void hitRecentReviewsApi(String outlatid, VolleyRequestListener volleyRequestListener) {
        try {
            String apiLink = WebservicesLinks.getGetRecentReviewsUrl(outlatid);
            EntertainerRequestManager.volleyGetStringRequestNonSSLClient(AppClass.getContext(), apiLink, volleyRequestListener);
            ELog.logDebug("Api", "Url : " + apiLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
