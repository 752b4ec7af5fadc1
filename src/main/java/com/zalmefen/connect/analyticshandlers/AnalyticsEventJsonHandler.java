/*
 * Every overload fills its missing arguments with null and funnels into the JSONObject variant,
 * and the String variants parse their text first. That variant adds the shared fields to the
 * event, passes the event on, and then advances the stored sequence number when sessionScoreCount
 * is set. Events logged with it false therefore carry the same number as the next counted event.
 * The sequence number and session id live in AppPreferences and are shared by all callers.
 */
package com.zalmefen.connect.analyticshandlers;

import android.content.Context;
import android.text.TextUtils;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.EUtils;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the app's analytics events: the caller's screen, action and extra JSON plus the fields
 * every event shares (session, sequence, user, location, language, position, time), then hands
 * each to AnalyticsEventHandler, which sends it to the analytics endpoint. Nothing is logged
 * while the "is_anaylictis_off" preference is "1".
 */
public class AnalyticsEventJsonHandler {

    public static void logEvent(Context context, String jsonString, boolean sessionScoreCount) {
        logEvent(context, null, null, jsonString, sessionScoreCount, null, null);
    }

    public static void logEvent(Context context, String currentScreen, String action, boolean sessionScoreCount) {
        // The cast picks the String overload, since a bare null would match both the String and
        // the JSONObject versions.
        logEvent(context, currentScreen, action, (String) null, sessionScoreCount, null, null);
    }

    public static void logEvent(Context context, String currentScreen, String action, String jsonString, boolean sessionScoreCount) {
        logEvent(context, currentScreen, action, jsonString, sessionScoreCount, null, null);
    }

    public static void logEvent(Context context, String currentScreen, String action, JSONObject json, boolean sessionScoreCount) {
        logEvent(context, currentScreen, action, json, sessionScoreCount, null, null);
    }

    public static void logEvent(Context context, String currentScreen, String action, boolean sessionScoreCount, String categoryCode) {
        logEvent(context, currentScreen, action, (String) null, sessionScoreCount, categoryCode, null);
    }

    public static void logEvent(Context context, String currentScreen, String action, boolean sessionScoreCount, String categoryCode, String categoryIds) {
        logEvent(context, currentScreen, action, (String) null, sessionScoreCount, categoryCode, categoryIds);
    }

    public static void logEvent(Context context, String currentScreen, String action, String jsonString, boolean sessionScoreCount, String categoryCode, String categoryIds) {
        JSONObject json;
        try {
            // Null or empty text gives an empty event; text that isn't a JSON object drops the
            // whole event, so nothing is sent and the sequence number stays put.
            json = TextUtils.isEmpty(jsonString) ? new JSONObject() : new JSONObject(jsonString);
        } catch (JSONException e) {
            ELog.logError("Analytics", "event dropped, bad JSON: " + jsonString);
            return;
        }
        logEvent(context, currentScreen, action, json, sessionScoreCount, categoryCode, categoryIds);
    }

    public static void logEvent(Context context, String currentScreen, String action, JSONObject json, boolean sessionScoreCount, String categoryCode, String categoryIds) {
        // A null context or the opt-out flag ends the call before any preference is read or
        // written.
        if (context == null || "1".equals(AppPreferences.getValueForKey(context, "is_anaylictis_off"))) {
            return;
        }
        try {
            // The caller's JSONObject is the event itself, so the shared fields are added to it in
            // place and a caller reusing it will see them.
            JSONObject event = json != null ? json : new JSONObject();
            // The number read here goes on the event; with nothing stored, the first event carries
            // 0.
            long sequence = AppPreferences.getValueForKey(context, "analytics_sequence_no", 0L);
            event.put("session_id", AppPreferences.getValueForKey(context, "analytics_session_id"));
            event.put("sequence_no", sequence);
            if (currentScreen != null)
                event.put("current_screen", currentScreen);
            if (action != null)
                event.put("action", action);
            if (categoryCode != null)
                event.put("category_code", categoryCode);
            if (categoryIds != null)
                event.put("category_ids", categoryIds);
            event.put("user_id", LoginUserInfo.getUserID(context));
            event.put("location_id", LoginUserInfo.getUserLocationID(context));
            event.put("language", AppPreferences.getSystemLanguage(context));
            event.put("lat", AppPreferences.getDeviceLatitude(context));
            event.put("lng", AppPreferences.getDeviceLongitude(context));
            event.put("platform", "android");
            event.put("app_version", EUtils.getVersionName());
            // Uses the device's local time with an English locale, so the digits don't change with
            // the device language.
            event.put("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            ELog.logInfo("Analytics", event.toString());
            AnalyticsEventHandler.logEvent(context, event);
            // Incremented only after the hand-off: a stored 5 means this event carried 5 and the
            // next one will carry 6.
            if (sessionScoreCount)
                AppPreferences.setValueForKey(context, "analytics_sequence_no", sequence + 1);
        } catch (JSONException e) {
            ELog.logError("Analytics", e.toString());
        }
    }
}
