/*
 * Success flag plus current-status payload, filled only by deserialization since neither field has
 * a setter.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/order_current_status.
 */
public class OrderStatusRes {

    private boolean success;

    private OrderStatusResData data;

    public boolean getSuccess() {
        return success;
    }

    public OrderStatusResData getData() {
        return data;
    }
}
