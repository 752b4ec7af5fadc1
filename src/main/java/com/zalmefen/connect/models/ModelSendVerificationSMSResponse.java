package com.zalmefen.connect.models;

/**
 * Reply of /user/send/verification/code.
 */
public class ModelSendVerificationSMSResponse {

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

        private boolean is_code_sent;

        private String message;

        public boolean is_code_sent() {
            return is_code_sent;
        }

        public String getMessage() {
            return message;
        }
    }
}
