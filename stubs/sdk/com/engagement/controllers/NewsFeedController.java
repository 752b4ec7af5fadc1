// Stand-in for the engagement SDK's news feed controller (no registry serves com.engagement):
// fetches the notifications feed (a JSON object whose data.content is HTML) for a feed type and
// the device's location from the backend stand-in.
package com.engagement.controllers;

import android.net.Uri;

import com.engagement.EngagementSdk;
import com.engagement.interfaces.UserActionsListener;

public class NewsFeedController {

    private static NewsFeedController instance;

    public static synchronized NewsFeedController getSingletonInstance() {
        if (instance == null) {
            instance = new NewsFeedController();
        }
        return instance;
    }

    public void getNewsFeedController(String type, String latitude, String longitude, UserActionsListener listener) {
        Uri.Builder path = new Uri.Builder().path("news_feed")
                .appendQueryParameter("type", type)
                .appendQueryParameter("lat", latitude)
                .appendQueryParameter("lng", longitude);
        if (EngagementSdk.getSingletonInstance().getUserId() != null) {
            path.appendQueryParameter("user_id", EngagementSdk.getSingletonInstance().getUserId());
        }
        EngagementSdk.getSingletonInstance().request(path.build().toString(), null, listener);
    }
}
