package com.zalmefen.connect.analyticshandlers;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.ELog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the app's install and conversion events to the AppsFlyer SDK. The SDK probes every
 * store's install-referrer client, and not all of them are served here; a class that fails to
 * load only stops that hand-off.
 */
public class AppFlyerAnalyticHandler {

    public static void initializeAppsFlyerSdk(Activity activity) {
        try {
            AppsFlyerLib.getInstance().init(CLibController.getInstance().getSetting("appsflyer_dev_key"), null, activity.getApplicationContext());
            AppsFlyerLib.getInstance().start(activity);
            setCustomerId(activity);
        } catch (Throwable e) {
            ELog.logError("AppsFlyer", e.toString());
        }
    }

    public static void trackEvent(Context context, String eventName) {
        trackEvent(context, eventName, new String[0], new String[0]);
    }

    /** The event with keys[i] = values[i] as its values. */
    public static void trackEvent(Context context, String eventName, String[] keys, String[] values) {
        try {
            Map<String, Object> eventValues = new HashMap<>();
            for (int i = 0; i < keys.length && i < values.length; i++) {
                eventValues.put(keys[i], values[i]);
            }
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
        } catch (Throwable e) {
            ELog.logError("AppsFlyer", e.toString());
        }
    }

    public static void setCustomerId(Context context) {
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(LoginUserInfo.getUserID(context));
        } catch (Throwable e) {
            ELog.logError("AppsFlyer", e.toString());
        }
    }

    public static void setUserEmail(Context context, String email) {
        if (email != null)
            AppsFlyerLib.getInstance().setUserEmails(email);
    }

    public static void setUserEmail(Context context) {
        setUserEmail(context, LoginUserInfo.getUserEmail(context));
    }
}
