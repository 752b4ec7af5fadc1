package com.zalmefen.connect.analyticshandlers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends an event with its parameters to Firebase Analytics.
 */
public class FirebaseAnalyticsEventHandler {

    public static void logEvent(Context context, String eventName, Bundle params) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            // Analytics must never break the screen that reports to it.
            e.printStackTrace();
        }
    }
}
