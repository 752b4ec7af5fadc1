/*
 * Handles an incoming broadcast. It first passes the broadcast unchanged to the analytics
 * library's CampaignTrackingReceiver. If the intent carries a data URI, it then sends a
 * screen-view hit named homescreen, with campaign parameters parsed from that URI's string,
 * through a tracker created for this broadcast.
 */
package com.zalmefen.connect.gamification.controller.gtm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalmefen.yahalah.AppClass;

public class CustomGoogleCampaignReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Let CampaignTrackingReceiver handle the broadcast as well.
		new CampaignTrackingReceiver().onReceive(context, intent);


		// A null intent or one without data gets only the library handling above, and no extra hit
		// is sent.
		if(null != intent && null != intent.getData()) {

			Tracker tracker;
			tracker = GoogleAnalytics.getInstance(AppClass.getContext()).newTracker("");
			tracker.setScreenName("homescreen");
			Uri data = intent.getData();
			tracker.send(
					new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(data.toString())
							.build());
		}

	}
}
