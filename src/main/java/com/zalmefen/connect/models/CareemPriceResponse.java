/*
 * Read-only holder of one price estimate string; nothing in this class sets the field.
 */
package com.zalmefen.connect.models;

/**
 * Careem's price estimate.
 */
public class CareemPriceResponse {

    private String estimate;

    public String getEstimate() {
        return estimate;
    }
}
