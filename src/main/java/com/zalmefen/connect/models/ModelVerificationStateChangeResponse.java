/*
 * Holds the reply to a verification-state change as read-only values: a top-level success flag,
 * plus a nested flag saying whether the state was actually updated.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /user/update/demographic/state.
 */
public class ModelVerificationStateChangeResponse {

    private boolean success;

    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean is_verification_state_updated;

        public boolean is_verification_state_updated() {
            return is_verification_state_updated;
        }
    }
}
