/*
 * Groups orders under a month label with their delivery count; the count is a separate field and
 * is not derived from the list size.
 */
package com.zalmefen.connect.delivery.models;

import java.util.List;

/**
 * The orders of one month.
 */
public class MonthWiseOrder {

    private String month;

    private int deliveries_count;

    private List<Order> orders;

    public String getMonth() {
        return month;
    }

    public int getDeliveries_count() {
        return deliveries_count;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
