// Stand-in for the engagement SDK's push token controller (no registry serves com.engagement):
// sends the device's push token for the registered user to the backend stand-in.
package com.engagement.controllers;

import com.engagement.EngagementSdk;
import com.engagement.interfaces.UserActionsListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseTokenController {

    public static void sendRegistrationToServer(String token, UserActionsListener listener) throws JSONException {
        JSONObject body = new JSONObject().put("user_id", EngagementSdk.getSingletonInstance().getUserId()).put("token", token);
        EngagementSdk.getSingletonInstance().request("register_token", body, listener);
    }
}
