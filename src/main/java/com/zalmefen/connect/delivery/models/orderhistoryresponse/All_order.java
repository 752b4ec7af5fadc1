package com.zalmefen.connect.delivery.models.orderhistoryresponse;

import java.io.Serializable;
import java.util.List;

/**
 * The past orders shown in the reorder history.
 */
public class All_order implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
