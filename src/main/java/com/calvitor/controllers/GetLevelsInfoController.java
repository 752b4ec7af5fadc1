package com.calvitor.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvitor.GamificationSdk;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getlevelsinfo.GetLevelsInfo;
import com.calvitor.restkit.ApiUrl;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.GamificationSdkLog;
import com.calvitor.utils.Utils;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.util.HashMap;

/** Loads the member's levels with their progress from the gamification service ("get_levels_info"). */
public class GetLevelsInfoController {
    private static GetLevelsInfoController instance;
    private UserActionsListener userActionsListener;

    public static GetLevelsInfoController getSingletonInstance() {
        if (instance == null) {
            instance = new GetLevelsInfoController();
        }
        return instance;
    }

    public void getLevelsInfo(String lang, UserActionsListener userActionsListener) {
        this.userActionsListener = userActionsListener;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", GamificationSdk.getSingletonInstance().getUserToken());
            params.put("user_id", GamificationSdk.getSingletonInstance().getUserId());
            params.put("lang", lang);
            RestCalls request = new RestCalls(Request.Method.POST, ApiUrl.getGetLevelsInfoLink(), Utils.checkParams(params), responseListener(), errorListener());
            if (userActionsListener != null) userActionsListener.onStart();
            GamificationSdk.getSingletonInstance().addToRequestQueue(request);
        } catch (Exception exception) {
            if (userActionsListener != null) userActionsListener.onError(exception.toString());
        }
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GamificationSdkLog.logDebug("GamificationSdk VolleyError", String.valueOf(volleyError));
                if (userActionsListener != null) userActionsListener.onError(String.valueOf(volleyError));
            }
        };
    }

    private Response.Listener<JSONObject> responseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (userActionsListener == null || !"get_levels_info".equalsIgnoreCase(jsonObject.optString("cmd"))) return;
                if (jsonObject.optString("success").equalsIgnoreCase("true")) {
                    userActionsListener.onCompleted(jsonObject);
                    userActionsListener.onCompleted(new GsonBuilder().create().fromJson(jsonObject.toString(), GetLevelsInfo.class));
                } else {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject info = data == null ? null : data.optJSONObject("info");
                    userActionsListener.onError(jsonObject.has("message") ? jsonObject.optString("message") : info == null ? null : info.optString("message"));
                }
            }
        };
    }
}
