/*
 * Models the verification-code reply: success, message, and a data block holding is_code_sent and
 * its own message; no field has an accessor.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /user/send/verification/code.
 */
public class ModelSendVerificationSMSResponse {

    private boolean success;

    private String message;

    private Data data;

    public static class Data {

        private boolean is_code_sent;

        private String message;
    }
}
