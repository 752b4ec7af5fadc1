// Stand-in for the engagement SDK's campaign controller (no registry serves com.engagement).
// Reads a push payload from the intent's extras (the payload bundle the app copies them into, or
// the extras themselves): a payload with "source" = "engagement" is the platform's own; it is
// silent when "silent" is "true", otherwise its "deep_link" is handed back once. Any other payload
// is reported as not the platform's.
package com.engagement.controllers;

import android.content.Intent;
import android.os.Bundle;

import com.engagement.interfaces.DeepLinkActionsListener;
import com.engagement.interfaces.MessageActionsListener;

public class CampaignController {

    public static final String PAYLOAD_KEY = "engagement_push_notification_data_payload_in_kill_state";

    private static CampaignController instance;

    public static synchronized CampaignController getSingletonInstance() {
        if (instance == null) {
            instance = new CampaignController();
        }
        return instance;
    }

    public void handlePushNotificationFlow(Intent intent, DeepLinkActionsListener deepLinkListener, MessageActionsListener messageListener) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle payload = intent.getBundleExtra(PAYLOAD_KEY);
        if (payload == null) {
            payload = intent.getExtras();
        }
        if (!"engagement".equals(payload.getString("source"))) {
            if (payload.containsKey("source")) {
                messageListener.onMessageNotPlatformEngagement(payload);
            }
            return;
        }
        // Handled once: the payload leaves the intent so a later resume doesn't repeat it.
        intent.removeExtra(PAYLOAD_KEY);
        intent.removeExtra("source");
        if ("true".equals(payload.getString("silent"))) {
            messageListener.onMessageSilent(payload);
        } else if (payload.getString("deep_link") != null) {
            deepLinkListener.onDeepLinkReturn(payload.getString("deep_link"));
        }
    }
}
