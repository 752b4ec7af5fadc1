/*
 * Keeps analytics events as one JSON array string in private shared preferences and posts them as
 * a JSON body through the app's Volley queue. logEvent appends an event and triggers a send once
 * 20 are queued. syncEvents empties the stored queue before sending. On a failed request, requeue
 * puts the sent batch ahead of anything queued since. The class-synchronized methods keep their
 * read, change and write of the array from interleaving.
 */
package com.zalmefen.connect.analyticshandlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.yahalah.AppClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Queues the app's analytics events (built by AnalyticsEventJsonHandler) on the device and sends
 * them in batches to the analytics backend: POST {analytics url}events with a JSON array. Events
 * that fail to send go back into the queue.
 */
public class AnalyticsEventHandler {
    private static final String PREFS_NAME = "entertainer_analytics_events";
    private static final String KEY_EVENTS = "events";
    private static final int BATCH_SIZE = 20;

    private static SharedPreferences getPreferences() {
        return AppClass.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONArray readQueue() {
        try {
            // A missing key reads as an empty array, and stored text that cannot be parsed is
            // discarded as empty.
            return new JSONArray(getPreferences().getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void writeQueue(JSONArray events) {
        getPreferences().edit().putString(KEY_EVENTS, events.toString()).apply();
    }

    public static synchronized void logEvent(Context context, JSONObject event) {
        JSONArray events = readQueue();
        events.put(event);
        writeQueue(events);
        // Example: the 20th queued event triggers a send. After a failed send is requeued, the
        // queue can already hold 20 or more, so the next event sends again.
        if (events.length() >= BATCH_SIZE)
            syncEvents(false);
    }

    /**
     * Sends the queued events: always when forced, else only once a full batch is waiting.
     */
    public static synchronized void syncEvents(boolean forceSync) {
        final JSONArray events = readQueue();
        // Without force, 19 waiting events stay queued; with force, even 1 is sent, but an empty
        // queue is never sent.
        if (events.length() == 0 || (!forceSync && events.length() < BATCH_SIZE))
            return;
        writeQueue(new JSONArray());
        StringRequest request = new StringRequest(Request.Method.POST, WebservicesLinks.getAnalyticsBaseUrl() + "events",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requeue(events);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return events.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(false);
        AppClass.getVolleyRequestQueue().add(request);
    }

    private static synchronized void requeue(JSONArray failed) {
        JSONArray events = readQueue();
        for (int i = 0; i < events.length(); i++)
            failed.put(events.opt(i));
        writeQueue(failed);
    }
}
