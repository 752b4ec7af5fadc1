/*
 * Singleton front for the get_badges_info call: getBadgesInfo passes the language and listener to
 * GamificationCall.post, which sends the request and, on a matching successful reply, calls
 * onCompleted with the raw JSON and then with the GetBadgesInfo parsed by Gson.
 */
package com.calvitor.controllers;

import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getbadgesinfo.GetBadgesInfo;
import com.calvitor.restkit.ApiUrl;
import com.google.gson.GsonBuilder;

/** Loads the member's unlocked and locked badges from the gamification service ("get_badges_info"). */
public class GetBadgesInfoController {
    private static GetBadgesInfoController instance;

    public static GetBadgesInfoController getSingletonInstance() {
        if (instance == null) {
            instance = new GetBadgesInfoController();
        }
        return instance;
    }

    public void getBadgesInfo(String lang, final UserActionsListener userActionsListener) {
        // post returns before delivery when the listener is null, so this lambda never runs with a
        // null listener.
        GamificationCall.post(ApiUrl.getGetBadgesInfoLink(), "get_badges_info", lang, userActionsListener,
                reply -> userActionsListener.onCompleted(new GsonBuilder().create().fromJson(reply.toString(), GetBadgesInfo.class)));
    }
}
