/*
 * A section row for a voucher, holding a title, a value and a currency given once in the
 * constructor and kept as text; nothing shown changes them, and the value needs parsing before any
 * arithmetic.
 */
package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

/**
 * The voucher row of an ordered item.
 */
public class DiscountApplied extends ModelSectionIdentifier {

    private String discount_title;

    private String discount_value;

    private String discount_currency;

    public String getDiscount_title() {
        return discount_title;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public DiscountApplied(String discount_title, String discount_value, String discount_currency) {
        this.discount_title = discount_title;
        this.discount_value = discount_value;
        this.discount_currency = discount_currency;
    }
}
