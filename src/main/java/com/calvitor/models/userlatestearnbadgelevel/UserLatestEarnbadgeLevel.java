package com.calvitor.models.userlatestearnbadgelevel;

import com.google.gson.JsonObject;

/**
 * Reply of the gamification service: the command, success flag, message and data object.
 */
public class UserLatestEarnbadgeLevel {
    private String cmd;
    private String success;
    private String message;
    private JsonObject data;
}
