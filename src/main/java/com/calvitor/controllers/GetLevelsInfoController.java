/*
 * Singleton front for the get_levels_info call: getLevelsInfo passes the language and listener to
 * GamificationCall.post, which sends the request and, on a matching successful reply, calls
 * onCompleted with the raw JSON and then with the GetLevelsInfo parsed by Gson.
 */
package com.calvitor.controllers;

import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getlevelsinfo.GetLevelsInfo;
import com.calvitor.restkit.ApiUrl;
import com.google.gson.GsonBuilder;

/** Loads every level with the member's progress from the gamification service ("get_levels_info"). */
public class GetLevelsInfoController {
    private static GetLevelsInfoController instance;

    public static GetLevelsInfoController getSingletonInstance() {
        if (instance == null) {
            instance = new GetLevelsInfoController();
        }
        return instance;
    }

    public void getLevelsInfo(String lang, final UserActionsListener userActionsListener) {
        // post returns before delivery when the listener is null, so this lambda never runs with a
        // null listener.
        GamificationCall.post(ApiUrl.getGetLevelsInfoLink(), "get_levels_info", lang, userActionsListener,
                reply -> userActionsListener.onCompleted(new GsonBuilder().create().fromJson(reply.toString(), GetLevelsInfo.class)));
    }
}
