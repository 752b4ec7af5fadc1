/*
 * Does nothing when no user ID is stored. Otherwise it posts the profile request to the main
 * looper, rereads the response as JSON and hands its data object to
 * LoginUserInfo.processMemberInfoJson.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;

import org.json.JSONObject;

/**
 * Fetches the logged-in user's profile and stores its member fields (LoginUserInfo), then tells
 * the listener, if any, on the main thread.
 */
public class ThreadUserProfileUpdate extends Thread {
    private final Context context;
    private final OnThreadHandlerListener listener;

    public ThreadUserProfileUpdate(Context context, OnThreadHandlerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no user ID, the listener is never told.
        if (LoginUserInfo.getUserID(context) == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApisRequestManager.hitProfileInfoApi(new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object response) {
                        try {
                            // The response object is serialised with Gson and parsed again by
                            // org.json so its data part can be read as a JSONObject; a response
                            // without a data object stores nothing.
                            JSONObject data = new JSONObject(new Gson().toJson(response)).optJSONObject("data");
                            if (data != null)
                                LoginUserInfo.processMemberInfoJson(data, context);
                        } catch (Exception e) {
                            ELog.logError("ProfileUpdate", e.toString());
                        }
                        // Called even when parsing failed or data was missing, first without data
                        // and then with the raw response object.
                        if (listener != null) {
                            listener.onProcessDone(context);
                            listener.onProcessDone(context, response);
                        }
                    }
                });
            }
        });
    }
}
