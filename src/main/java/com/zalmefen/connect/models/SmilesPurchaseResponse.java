package com.zalmefen.connect.models;

/**
 * Reply of /smiles/purchase.
 */
public class SmilesPurchaseResponse {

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

        private int smiles;

        private int points;

        public int getSmiles() {
            return smiles;
        }

        public int getPoints() {
            return points;
        }
    }
}
