/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics). Its only served build, in
 * play-services-analytics 8.4.0, calls members of the Play services basement of its own time that the current
 * basement no longer has, so it fails to load here. A plain local replacement with the members the app calls:
 * trackers record each hit to the log (tag GoogleAnalytics); nothing is dispatched, as there is no analytics
 * service here.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** Its level changes nothing here: every hit goes to the log. */
    public Logger getLogger() {
        return new Logger() {
            @Override
            public void setLogLevel(int level) {
            }
        };
    }

    /** With dry run on, hits are only logged; here they are only logged either way, and the log says which. */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    boolean isDryRun() {
        return dryRun;
    }
}
