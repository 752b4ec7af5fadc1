/*
 * Stand-in for a Google Analytics tracker (see GoogleAnalytics: the served build doesn't load here): each hit is
 * recorded to the log (tag GoogleAnalytics) with the tracking id, the screen and the hit's parameters.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("tracking_id", trackingId);
        hit.put("screen", screenName);
        hit.putAll(params);
        Log.i(GoogleAnalytics.TAG, (analytics.isDryRun() ? "hit (dry run) " : "hit ") + hit);
    }
}
