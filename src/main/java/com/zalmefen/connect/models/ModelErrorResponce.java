package com.zalmefen.connect.models;

/**
 * The error reply of the backend: {success:false, message, code}; code 70 on merchant detail means the merchant is gone.
 */
public class ModelErrorResponce {

    private boolean success;

    private String message;

    private int code;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
