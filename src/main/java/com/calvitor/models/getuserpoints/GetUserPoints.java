package com.calvitor.models.getuserpoints;

import com.google.gson.JsonObject;

/**
 * Reply of the gamification service: the command, success flag, message and data object.
 */
public class GetUserPoints {
    private String cmd;
    private String success;
    private String message;
    private JsonObject data;

    public String getSuccess() {
        return success;
    }

    public JsonObject getData() {
        return data;
    }
}
