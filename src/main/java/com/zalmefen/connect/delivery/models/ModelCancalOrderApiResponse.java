/*
 * Read-only result of the cancel call: a success flag that stays false unless set, and a message.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/cancel_order.
 */
public class ModelCancalOrderApiResponse {

    private boolean success;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
