/*
 * Success flag and order detail payload; both have only getters, so they are filled solely by
 * deserialization.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/order_details.
 */
public class ModelOrderDetailResponse {

    private boolean success;

    private ModelOrderDetailResponseData data;

    public boolean getSuccess() {
        return success;
    }

    public ModelOrderDetailResponseData getData() {
        return data;
    }
}
