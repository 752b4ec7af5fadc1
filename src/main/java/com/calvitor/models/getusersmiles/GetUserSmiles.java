package com.calvitor.models.getusersmiles;

import com.google.gson.JsonObject;

/**
 * Reply of the gamification service: the command, success flag, message and data object.
 */
public class GetUserSmiles {
    private String cmd;
    private String success;
    private String message;
    private JsonObject data;
}
