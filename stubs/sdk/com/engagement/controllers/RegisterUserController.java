// Stand-in for the engagement SDK's user controller (no registry serves com.engagement): sends
// the registered user's changed details to the engagement endpoint of the backend stand-in.
package com.engagement.controllers;

import com.engagement.EngagementSdk;
import com.engagement.interfaces.UserActionsListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserController {

    private static RegisterUserController instance;

    public static synchronized RegisterUserController getSingletonInstance() {
        if (instance == null) {
            instance = new RegisterUserController();
        }
        return instance;
    }

    public void updateInfo(JSONObject user, UserActionsListener listener) throws JSONException {
        JSONObject body = new JSONObject(user.toString());
        if (!body.has("user_id")) {
            body.put("user_id", EngagementSdk.getSingletonInstance().getUserId());
        }
        EngagementSdk.getSingletonInstance().request("update_user", body, listener);
    }
}
