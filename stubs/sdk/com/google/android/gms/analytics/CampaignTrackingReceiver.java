/*
 * Stand-in for Google Analytics' install campaign receiver (see GoogleAnalytics: the served build doesn't load
 * here): the campaign of an install referrer broadcast (its "referrer" extra) is recorded to the log.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            Log.i(GoogleAnalytics.TAG, "install campaign " + HitBuilders.campaignParams(referrer));
        }
    }
}
