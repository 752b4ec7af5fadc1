/*
 * Models the redemption reply: success and message report the outcome, and data carries the
 * redemption code, the smiles earned and the points value. smiles_earned is text while points is a
 * long, so callers must parse smiles_earned before doing arithmetic with it.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /redemptions: the redemption code, the smiles earned and the user's points.
 */
public class ModelRedeemptionResponce {

    private boolean success;

    private String message;

    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String redemption_code;

        private String smiles_earned;

        private long points;

        public String getRedemption_code() {
            return redemption_code;
        }

        public String getSmiles_earned() {
            return smiles_earned;
        }

        public long getPoints() {
            return points;
        }
    }
}
