package com.calvitor.models.getuseraction;

import com.google.gson.JsonObject;

/**
 * Reply of the gamification service: the command, success flag, message and data object.
 */
public class GetUserAction {
    private String cmd;
    private String success;
    private String message;
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
