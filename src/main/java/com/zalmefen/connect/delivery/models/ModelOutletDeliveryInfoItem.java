package com.zalmefen.connect.delivery.models;

/**
 * A name/value row of a merchant's "offersDetail" delivery info.
 */
public class ModelOutletDeliveryInfoItem {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
