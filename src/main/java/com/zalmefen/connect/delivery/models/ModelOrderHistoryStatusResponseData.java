/*
 * Order history payload: a delivery count, the current year as text, orders grouped by month and a
 * flat order list. Order here is the same-package Order class, not orderhistoryresponse.Order.
 */
package com.zalmefen.connect.delivery.models;

import java.util.List;

/**
 * Order history: this year's count, orders by month, and the reorder list.
 */
public class ModelOrderHistoryStatusResponseData {

    private int total_deliveries;

    private String current_year;

    private List<MonthWiseOrder> month_wise_orders;

    private List<Order> orders;

    public int getTotal_deliveries() {
        return total_deliveries;
    }

    public String getCurrent_year() {
        return current_year;
    }

    public List<MonthWiseOrder> getMonth_wise_orders() {
        return month_wise_orders;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
