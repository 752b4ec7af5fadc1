/*
 * Builds analytics event bodies and hands each one to AnalyticsEventHandler.logEvent, but only
 * while Utils.IS_ANALYTICS_ENABLED is set. Each logEvent overload starts from its own body: a new
 * object, one parsed from a string, or the caller's JSONObject. It fills the shared fields through
 * appendCommonBodyParams and sends the body. If sessionScoreCount is true, it then advances the
 * screen sequence number kept in EventSequanceInfoModel. Exceptions are caught inside each
 * overload, so callers never see one.
 */
package com.zalmefen.getaways.analyticshandlers;

import com.zalmefen.getaways.GetAways;
import com.zalmefen.getaways.models.EventSequanceInfoModel;
import com.zalmefen.getaways.models.filteruserconfiguration.FilterUserConfiguration;
import com.zalmefen.getaways.utils.Connectivity;
import com.zalmefen.getaways.utils.ELog;
import com.zalmefen.getaways.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventJsonHandler {

    /**
     * Writes the shared fields into params in place. current_screen, action, lat and lon are left
     * out when their source is null, but location_id is always written. A JSONException stops the
     * remaining puts and keeps the ones already added.
     */
    private static void appendCommonBodyParams(JSONObject params, String currentScreen, String action) {
        try {
            params.put("sequence_no", EventSequanceInfoModel.getSequence_no());
            if (currentScreen != null)
                params.put("current_screen", currentScreen);
            params.put("screen_sequence_number", EventSequanceInfoModel.getScreen_sequence_number());
            if (action != null)
                params.put("action", action);
            params.put("created_date", getCurrentDate());
            params.put("network_code", Connectivity.getNetworkClass(GetAways.INSTANCE.getContext()));
            if (FilterUserConfiguration.INSTANCE.getDeviceLat() != null) {
                params.put("lat", FilterUserConfiguration.INSTANCE.getDeviceLat());
            }
            if (FilterUserConfiguration.INSTANCE.getDeviceLng() != null) {
                params.put("lon", FilterUserConfiguration.INSTANCE.getDeviceLng());
            }
            params.put("category_id", "HW");

            // Uses the configs' location_id only when the configs, their extra params map and the
            // key all exist; otherwise the key is sent with an empty value.
            if (GetAways.INSTANCE.getConfigs() != null && GetAways.INSTANCE.getConfigs().getExtraParams() != null && GetAways.INSTANCE.getConfigs().getExtraParams().containsKey("location_id")) {
                params.put("location_id", GetAways.INSTANCE.getConfigs().getExtraParams().get("location_id"));
            } else {
                params.put("location_id", "");
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Formats the current device-local time with English digits. H leaves the hour unpadded, so
     * five past nine prints as 9:05:00. A null return makes org.json's put drop created_date from
     * the body.
     */
    private static String getCurrentDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss",
                    Locale.ENGLISH);
            return sdf.format(new Date());
        } catch (Exception e) {
            return null;

        }


    }

    public static void logEvent(String currentScreen, String action, boolean sessionScoreCount) {
        if (Utils.IS_ANALYTICS_ENABLED) {
            ELog.logInfo("Mongo", currentScreen + " : " + action);
            JSONObject formRequestJSON = new JSONObject();
            try {
                appendCommonBodyParams(formRequestJSON, currentScreen, action);
                AnalyticsEventHandler.logEvent(GetAways.INSTANCE.getContext(), formRequestJSON);
                // The increment comes after the send, so the event carries the old number: with 4
                // stored, 4 is sent and 5 remains.
                if (sessionScoreCount)
                    EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
            } catch (Exception e) {
            }
        }
    }

    public static void logEvent(String currentScreen, String action, String jsonString, boolean sessionScoreCount) {
        if (Utils.IS_ANALYTICS_ENABLED) {

            ELog.logInfo("Mongo", currentScreen + " : " + action + " : " + jsonString);
            try {
                // An invalid jsonString makes this parse throw, and the catch ends the call before
                // anything is sent or counted.
                JSONObject formRequestJSON = new JSONObject(jsonString);
                appendCommonBodyParams(formRequestJSON, currentScreen, action);
                AnalyticsEventHandler.logEvent(GetAways.INSTANCE.getContext(), formRequestJSON);
                if (sessionScoreCount)
                    EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);

            } catch (Exception e) {
            }
        }
    }

    public static void logEvent(JSONObject jsonobject, boolean sessionScoreCount) {
        if (Utils.IS_ANALYTICS_ENABLED) {
            try {
                // The caller's own object receives the common fields, without current_screen or
                // action, and that same object is sent.
                appendCommonBodyParams(jsonobject, null, null);
                AnalyticsEventHandler.logEvent(GetAways.INSTANCE.getContext(), jsonobject);
                if (sessionScoreCount)
                    EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
            } catch (Exception e) {
            }
        }
    }

    public static void logEvent(String currentScreen, String action, JSONObject jsonobject, boolean sessionScoreCount) {
        if (Utils.IS_ANALYTICS_ENABLED) {
            try {
                // A null jsonobject skips this log line. The first put in appendCommonBodyParams
                // then throws, and the catch below stops the send and the count.
                if (jsonobject != null)
                    ELog.logInfo("Mongo", currentScreen + " : " + action + " : " + jsonobject.toString());
                appendCommonBodyParams(jsonobject, currentScreen, action);
                AnalyticsEventHandler.logEvent(GetAways.INSTANCE.getContext(), jsonobject);
                if (sessionScoreCount)
                    EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
            } catch (Exception e) {
            }

        }
    }

}
