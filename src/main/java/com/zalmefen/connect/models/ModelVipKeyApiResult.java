/*
 * Models the key-validation reply as read-only fields. success stays a String, so callers compare
 * it as text rather than as a boolean. Data extends ModelLoginInfo with two int flags and a
 * message of its own.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /validate/key; success is read as text ("true"/"false").
 */
public class ModelVipKeyApiResult {

    private String success;

    private String message;

    private Data data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data extends ModelLoginInfo {

        private int is_cheers;

        private int is_product_unlocked;

        /**
         * Separate from the outer message field; each getMessage returns only its own level's
         * text.
         */
        private String message;

        public int getIs_cheers() {
            return is_cheers;
        }

        public int getIs_product_unlocked() {
            return is_product_unlocked;
        }

        public String getMessage() {
            return message;
        }
    }
}
