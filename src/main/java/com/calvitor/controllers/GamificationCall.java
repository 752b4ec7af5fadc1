package com.calvitor.controllers;

import com.android.volley.Request;
import com.calvitor.GamificationSdk;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.GamificationSdkLog;
import com.calvitor.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One call of the gamification service as the badges, levels and smiles controllers make it: POST the member's
 * token, id and language (plus the call's own fields), then onStart, and on a reply echoing the call's cmd either
 * onCompleted (raw, then the parsed model) or onError with the service's message.
 */
final class GamificationCall {
    interface ModelDelivery {
        void deliver(JSONObject reply);
    }

    private GamificationCall() {
    }

    /** extraFields: name, value, name, value, ... */
    static void post(String link, final String cmd, String lang, final UserActionsListener listener, final ModelDelivery delivery,
                     String... extraFields) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", GamificationSdk.getSingletonInstance().getUserToken());
            params.put("user_id", GamificationSdk.getSingletonInstance().getUserId());
            params.put("lang", lang);
            for (int i = 0; i + 1 < extraFields.length; i += 2) params.put(extraFields[i], extraFields[i + 1]);
            RestCalls request = new RestCalls(Request.Method.POST, link, Utils.checkParams(params), reply -> {
                if (listener == null || !cmd.equalsIgnoreCase(reply.optString("cmd"))) return;
                if (reply.optString("success").equalsIgnoreCase("true")) {
                    listener.onCompleted(reply);
                    delivery.deliver(reply);
                } else {
                    JSONObject data = reply.optJSONObject("data");
                    JSONObject info = data == null ? null : data.optJSONObject("info");
                    listener.onError(reply.has("message") ? reply.optString("message") : info == null ? null : info.optString("message"));
                }
            }, volleyError -> {
                GamificationSdkLog.logDebug("GamificationSdk VolleyError", String.valueOf(volleyError));
                if (listener != null) listener.onError(String.valueOf(volleyError));
            });
            if (listener != null) listener.onStart();
            GamificationSdk.getSingletonInstance().addToRequestQueue(request);
        } catch (Exception exception) {
            if (listener != null) listener.onError(exception.toString());
        }
    }
}
