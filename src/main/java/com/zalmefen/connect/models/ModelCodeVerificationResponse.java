package com.zalmefen.connect.models;

/**
 * Reply of /user/verify/code.
 */
public class ModelCodeVerificationResponse {

    private boolean success;

    private String message;

    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean is_verified;

        public boolean is_verified() {
            return is_verified;
        }
    }
}
