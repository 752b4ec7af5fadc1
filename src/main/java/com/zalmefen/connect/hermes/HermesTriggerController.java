package com.zalmefen.connect.hermes;

import com.engagement.EngagementSdk;
import com.zalmefen.connect.utils.ELog;

import org.json.JSONObject;

/**
 * Sends the app's trigger events (screens and actions) to the engagement SDK for the registered
 * user; nothing is sent before the user is registered.
 */
public class HermesTriggerController {
    public static void triggerEvent(String event, Object data, Object listener) {
        try {
            EngagementSdk sdk = EngagementSdk.getSingletonInstance();
            if (sdk.getUserId() == null)
                return;
            JSONObject body = new JSONObject().put("user_id", sdk.getUserId()).put("event", event);
            if (data != null)
                body.put("data", data);
            sdk.request("trigger_event", body, null);
        } catch (Exception e) {
            ELog.logError("Hermes", e.toString());
        }
    }
}
