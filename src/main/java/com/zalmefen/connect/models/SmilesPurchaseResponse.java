/*
 * Holds a purchase reply's success, message and smiles and points counts; it has no getters, so
 * nothing outside reads them.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /smiles/purchase.
 */
public class SmilesPurchaseResponse {

    private boolean success;

    private String message;

    private Data data;

    public static class Data {

        private int smiles;

        private int points;
    }
}
