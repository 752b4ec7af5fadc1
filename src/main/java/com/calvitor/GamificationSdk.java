package com.calvitor;

import com.android.volley.Request;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.yahalah.AppClass;

/**
 * The gamification (points, smiles, badges and levels) client: its calls run for the logged-in
 * user on the app's Volley queue.
 */
public class GamificationSdk {
    private static GamificationSdk instance;

    public static synchronized GamificationSdk getSingletonInstance() {
        if (instance == null) {
            instance = new GamificationSdk();
        }
        return instance;
    }

    public String getUserToken() {
        return LoginUserInfo.getSessionToken(AppClass.getContext());
    }

    public String getUserId() {
        return LoginUserInfo.getUserID(AppClass.getContext());
    }

    public <T> void addToRequestQueue(Request<T> request) {
        AppClass.getVolleyRequestQueue().add(request);
    }
}
