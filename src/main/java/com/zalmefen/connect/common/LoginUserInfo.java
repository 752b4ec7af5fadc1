/*
 * Every read and write goes through prefs, which opens the one private file on the application
 * context. processSessionInfo and processMemberInfoJson accept a model or a JSONObject, turn
 * models into JSON with Gson, and copy the mapped fields through putFields. Only the session path
 * also writes user_id, the per-user location, location-name and cheer keys, and the common
 * parameters. Getters return null or the stated default for missing keys. The location getters
 * build their key from the stored user_id, so they only find values written for the current user.
 */
package com.zalmefen.connect.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmefen.yahalah.AppClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The logged-in user's session, kept in its own SharedPreferences file. processSessionInfo stores
 * what the login, sign-up or key call returns; logOutUser clears it all.
 * Keys are those of EntertainerConstants' LOGIN_USER_* names.
 */
public class LoginUserInfo {
    private static final String PREFS_NAME = "entertainer_login_user";
    private static final String COMMON_API_PARAMS = "common_apis_params";
    private static final String PROFILE_IMAGE = "profile_image";
    /**
     * The prefixes are joined with the user id, so user 42 keeps its location at location_42 and
     * each account on the device has its own entries.
     */
    private static final String LOCATION_PREFIX = "location_";
    private static final String LOCATION_NAME_PREFIX = "loc_name_";
    private static final String CHEER_RULE_PREFIX = "user_include_cheers_";

    /** Reply key -> stored key, for the plain text fields of the session and member data. */
    private static final String[][] SESSION_FIELDS = {
            {"session_token", "user_session_key"},
            {"email", "user_email_key"},
            {"firstname", "user_first_name"},
            {"lastname", "user_last_name"},
            {"mobile_no", "user_mobile_no"},
            {"currency", "user_currency"},
            {"currency_name", "user_currency_name"},
            {"member_type", "user_member_type"},
            {"is_secondary", "user_is_secondary"},
            {"nationality", "nationality"},
            {"date_of_birth", "dob"},
            {"country_of_residence", "country_of_resident"},
            {"profile_image", PROFILE_IMAGE},
            {"affiliate_code", "user_affiliated_code"},
            {"device_install_token", "device_instalation_token"},
            {"is_demographics_verified", "verification_state"},
            {"is_user_has_sa_offers", "is_user_has_sa_offers"},
            {"member_expiry_date", "member_expiry_date"},
            {"using_trial", "using_trial"},
            {"selected_loc_lat", "selected_loc_lat"},
            {"selected_loc_lng", "selected_loc_lng"},
            {"selected_loc_bg", "selected_loc_bg"},
    };

    /**
     * Using the application context gives every caller the same file, whatever Context it passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getValueForKey(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getValueForKey(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setValueForKey(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    /** Stores the session from a login, sign-up or key reply's data object (a model or JSON). */
    public static void processSessionInfo(Object data, Context context) {
        try {
            // A non-JSONObject argument goes through Gson, so its field names must match the reply
            // keys. A null argument becomes the text null, which JSONObject rejects, and the call
            // only prints the exception.
            processSessionInfo(data instanceof JSONObject ? (JSONObject) data : new JSONObject(new Gson().toJson(data)), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void processSessionInfo(JSONObject data, Context context) {
        if (data == null) {
            return;
        }
        String userId = data.optString("user_id", "");
        // Without a user id nothing is written, so a reply lacking one leaves the previous session
        // intact.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString("user_id", userId);
        putFields(editor, data);
        // Present keys are stored under the user-scoped names; absent ones leave that user's
        // previous values unchanged.
        if (data.has("location_id")) {
            editor.putString(LOCATION_PREFIX + userId, data.optString("location_id"));
        }
        if (data.has("location_name")) {
            editor.putString(LOCATION_NAME_PREFIX + userId, data.optString("location_name"));
        }
        if (data.has("user_include_cheers")) {
            editor.putString(CHEER_RULE_PREFIX + userId, data.optString("user_include_cheers"));
        }
        JSONObject common = data.optJSONObject(COMMON_API_PARAMS);
        // Unlike the other fields, this one is always rewritten. A reply without the object stores
        // null, which removes the key, so getCommonApisParams then returns an empty map.
        editor.putString(COMMON_API_PARAMS, common != null ? common.toString() : null);
        // All the session keys are committed together in one apply.
        editor.apply();
    }

    /** Updates the member fields from the customer object of a merchant reply (a model or JSON). */
    public static void processMemberInfoJson(Object customer, Context context) {
        try {
            SharedPreferences.Editor editor = prefs(context).edit();
            // Only the mapped fields change here: user_id, the location keys and the common
            // parameters are untouched, and no user id is required.
            putFields(editor, customer instanceof JSONObject ? (JSONObject) customer : new JSONObject(new Gson().toJson(customer)));
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void putFields(SharedPreferences.Editor editor, JSONObject data) {
        for (String[] field : SESSION_FIELDS) {
            // Missing or JSON-null fields keep their stored value, so a partial reply never erases
            // data. Non-string values are stored as text, so true becomes "true".
            if (data.has(field[0]) && !data.isNull(field[0])) {
                editor.putString(field[1], data.optString(field[0]));
            }
        }
    }

    public static void logOutUser(Context context) {
        // Clears the whole file, including the validation email and result and the sort-order
        // flags, not just the session fields.
        prefs(context).edit().clear().apply();
    }

    public static String getUserID(Context context) {
        return getValueForKey(context, "user_id");
    }

    public static String getSessionToken(Context context) {
        return getValueForKey(context, "user_session_key");
    }

    public static String getUserEmail(Context context) {
        return getValueForKey(context, "user_email_key");
    }

    public static String getFirstName(Context context) {
        return getValueForKey(context, "user_first_name");
    }

    public static String getLastName(Context context) {
        return getValueForKey(context, "user_last_name");
    }

    public static String getUserName(Context context) {
        String first = getFirstName(context);
        String last = getLastName(context);
        // Missing parts become empty before the trim, so a first name with no last name gives just
        // the first name, and neither gives an empty string.
        return ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
    }

    public static String getMobileNo(Context context) {
        return getValueForKey(context, "user_mobile_no");
    }

    public static String getNationality(Context context) {
        return getValueForKey(context, "nationality");
    }

    public static String getDOB(Context context) {
        return getValueForKey(context, "dob");
    }

    public static String getProfileImage(Context context) {
        return getValueForKey(context, PROFILE_IMAGE);
    }

    public static void setProfileImage(Context context, String url) {
        setValueForKey(context, PROFILE_IMAGE, url);
    }

    public static String getMemberType(Context context) {
        return getValueForKey(context, "user_member_type", "");
    }

    public static String getCurrencyCode(Context context) {
        return getValueForKey(context, "user_currency");
    }

    public static String getCurrencyName(Context context) {
        return getValueForKey(context, "user_currency_name", "");
    }

    public static String getDeviceUniqueToken(Context context) {
        return getValueForKey(context, "device_instalation_token");
    }

    /** The server's common request parameters stored at login; empty when there are none. */
    public static Map<String, String> getCommonApisParams(Context context) {
        // A fresh map is built on each call, so editing it changes nothing stored.
        Map<String, String> params = new HashMap<>();
        String stored = getValueForKey(context, COMMON_API_PARAMS);
        // Stored text that fails to parse is only printed, and the map comes back empty.
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONObject json = new JSONObject(stored);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are read as text, so a number 3 becomes "3".
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Reads the key for the given user id, which need not be the logged-in user, through the
     * application context.
     */
    public static String getUserCheerRule(String userId) {
        return getValueForKey(AppClass.getContext(), CHEER_RULE_PREFIX + userId);
    }

    public static String getUserLocationID(Context context) {
        // With no user stored, the key becomes location_null and the result is usually the empty
        // default.
        return getValueForKey(context, LOCATION_PREFIX + getUserID(context), "");
    }

    public static String getUserLocationName(Context context) {
        return getValueForKey(context, LOCATION_NAME_PREFIX + getUserID(context), "");
    }

    public static String getSelectedLocLat(Context context) {
        // The default is the text "0", not a number, matching how the session reply's values are
        // stored.
        return getValueForKey(context, "selected_loc_lat", "0");
    }

    public static String getSelectedLocLng(Context context) {
        return getValueForKey(context, "selected_loc_lng", "0");
    }

    public static String getSelectedLocBG(Context context) {
        return getValueForKey(context, "selected_loc_bg");
    }

    public static boolean isNearMeOrderCatSelected(Context context) {
        // Only the stored text "1" counts as true.
        return "1".equals(getValueForKey(context, "is_near_me_order_cat_selected"));
    }

    public static boolean isAlphaOrderCatSelected(Context context) {
        return "1".equals(getValueForKey(context, "is_alpha_order_cat_selected"));
    }

    public static String getValidationEmail(Context context) {
        return getValueForKey(context, "user_validation_email");
    }

    public static void setValidationEmail(Context context, String email) {
        setValueForKey(context, "user_validation_email", email);
    }

    public static String getValidationResult(Context context) {
        return getValueForKey(context, "user_validation_result", "");
    }

    public static void setValidationResult(Context context, String result) {
        setValueForKey(context, "user_validation_result", result);
    }

    public static String getIsDemographicsVerified(Context context) {
        return getValueForKey(context, "verification_state", "0");
    }

    /**
     * Writes the same key that processSessionInfo fills from is_demographics_verified, through the
     * application context.
     */
    public static void setVerificationState(String state) {
        setValueForKey(AppClass.getContext(), "verification_state", state);
    }

    /** The user as the engagement SDK registers it. */
    public static JSONObject getEngagementUser(Context context) {
        JSONObject user = new JSONObject();
        try {
            // Android's JSONObject.put removes the key for a null value, so missing fields are
            // absent from the result rather than null.
            user.put("user_id", getUserID(context));
            user.put("email", getUserEmail(context));
            user.put("first_name", getFirstName(context));
            user.put("last_name", getLastName(context));
            user.put("device_token", getDeviceUniqueToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /** The registered user with the given fields added, as the engagement SDK updates it. */
    public static JSONObject getEngagementUpdateUser(Context context, JSONObject params) {
        JSONObject user = getEngagementUser(context);
        try {
            // A null params leaves user_data out, for the same reason.
            user.put("user_data", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
