/*
 * A section row that pairs the customer with an order status; both are set after construction
 * through setters.
 */
package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

/**
 * The first row of the order detail: the customer and the latest order status.
 */
public class CustomerWithStatus extends ModelSectionIdentifier {

    private CustomerDetails customerDetails;

    /**
     * Gson's default settings skip transient fields, so a copy made through Gson comes back with
     * the status null.
     */
    private transient OrderStatusResData statusResData;

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

    public OrderStatusResData getStatusResData() {
        return statusResData;
    }

    public void setStatusResData(OrderStatusResData statusResData) {
        this.statusResData = statusResData;
    }
}
