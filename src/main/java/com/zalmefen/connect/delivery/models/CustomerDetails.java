/*
 * Read-only recipient data: name, address, phone number and an address icon, with no setters, so
 * nothing shown assigns them.
 */
package com.zalmefen.connect.delivery.models;

import java.io.Serializable;

/**
 * Who the order goes to.
 */
public class CustomerDetails implements Serializable {

    /**
     * Fixed at 1 so that serialised copies stay readable across compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String customer_name;

    private String customer_address;

    private String phone_number;

    private String addressIcon;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAddressIcon() {
        return addressIcon;
    }
}
