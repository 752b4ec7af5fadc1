/*
 * Singleton front for the get_smiles call: getSmiles passes its arguments to
 * GamificationCall.post, which sends the request and, on a matching successful reply, calls
 * onCompleted with the raw JSON and then with the GetSmiles parsed by Gson.
 */
package com.calvitor.controllers;

import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getsmiles.GetSmiles;
import com.calvitor.restkit.ApiUrl;
import com.google.gson.GsonBuilder;

/** Loads a page of the member's smiles of one type (e.g. "BURN") from the gamification service ("get_smiles"). */
public class GetSmilesController {
    private static GetSmilesController instance;

    public static GetSmilesController getSingletonInstance() {
        if (instance == null) {
            instance = new GetSmilesController();
        }
        return instance;
    }

    public void getSmiles(String page, String lang, String type, final UserActionsListener userActionsListener) {
        // page and type are sent as extra body fields beside token, user_id and lang, for example
        // page "1" and type "BURN"; checkParams sends a null as "".
        GamificationCall.post(ApiUrl.getGetSmilesLink(), "get_smiles", lang, userActionsListener,
                reply -> userActionsListener.onCompleted(new GsonBuilder().create().fromJson(reply.toString(), GetSmiles.class)),
                "page", page, "type", type);
    }
}
