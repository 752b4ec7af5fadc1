package com.zalmefen.connect.models;

/**
 * Reply of /smiles/purchase when an offer is bought back with smiles.
 */
public class ModelBuyBackOfferResponse {

    private String message;

    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
