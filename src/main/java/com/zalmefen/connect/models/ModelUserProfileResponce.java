package com.zalmefen.connect.models;

/**
 * Reply of /users/{id}: the user's profile, stored like a session (LoginUserInfo.processSessionInfo).
 */
public class ModelUserProfileResponce {

    private boolean success;

    private String message;

    private ModelLoginInfo data;
}
