/*
 * Posts the event JSON as the body of one Volley request; with a null context nothing is sent.
 */
package com.zalmefen.getaways.analyticshandlers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.connect.utils.CLibController;

import org.json.JSONObject;

/** Sends one getaways analytics event to the app's analytics service (analytics_url + "events"). */
public class AnalyticsEventHandler {
    public static void logEvent(Context context, JSONObject event) {
        if (context == null) return;
        // "events" is appended directly to the setting's value, with no separator added.
        String url = CLibController.getInstance().getSetting("analytics_url") + "events";
        AppClass.getVolleyRequestQueue().add(new JsonObjectRequest(Request.Method.POST, url, event, null, null));
    }
}
