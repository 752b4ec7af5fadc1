package com.zalmefen.connect.delivery.models.orderhistoryresponse;

import java.util.List;

/**
 * A past order with its products and totals (the footer row of the reorder list).
 */
public class Order extends ModelSectionIdentifier {

    private List<AddedProduct> addedProducts;

    private String order_value;

    private String saving;

    private String devlivery_charges;

    private String total_price;

    public List<AddedProduct> getAddedProducts() {
        return addedProducts;
    }

    public String getOrder_value() {
        return order_value;
    }

    public String getSaving() {
        return saving;
    }

    public String getDevlivery_charges() {
        return devlivery_charges;
    }

    public String getTotal_price() {
        return total_price;
    }
}
