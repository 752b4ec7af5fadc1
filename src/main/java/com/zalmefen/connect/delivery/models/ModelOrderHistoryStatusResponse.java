/*
 * Pairs a success flag with the order history payload; there are no setters, so values come only
 * from deserialization.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/order_history/.
 */
public class ModelOrderHistoryStatusResponse {

    private boolean success;

    private ModelOrderHistoryStatusResponseData data;

    public boolean getSuccess() {
        return success;
    }

    public ModelOrderHistoryStatusResponseData getData() {
        return data;
    }
}
