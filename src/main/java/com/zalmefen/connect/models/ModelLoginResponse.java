/*
 * Wraps the sign-in or sign-up reply: an http_response code carried in the body, a message, and
 * the session under data.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /sessions and /users.
 */
public class ModelLoginResponse {

    private int http_response;

    private String message;

    private ModelLoginInfo data;

    public int getHttp_response() {
        return http_response;
    }

    public String getMessage() {
        return message;
    }

    public ModelLoginInfo getData() {
        return data;
    }
}
