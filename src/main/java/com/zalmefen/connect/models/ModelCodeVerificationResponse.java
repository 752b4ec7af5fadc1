/*
 * Carries a success flag and a message at the top, and under data whether the code was verified.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /user/verify/code.
 */
public class ModelCodeVerificationResponse {

    private boolean success;

    private String message;

    private Data data;

    public static class Data {

        private boolean is_verified;
    }
}
