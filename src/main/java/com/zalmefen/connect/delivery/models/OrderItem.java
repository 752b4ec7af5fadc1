/*
 * One ordered item as a detail row: name, image URL, price and subtotal strings, discount fields,
 * and the groups of options chosen for it. Each SelecteDOption group holds a section title and its
 * Option list. The item extends ModelSectionIdentifier, so it also carries a transient row-kind
 * identifier.
 */
package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

import java.util.List;

/**
 * An item of an order in the order detail.
 */
public class OrderItem extends ModelSectionIdentifier {

    private String name;

    private String imageURL;

    private String selected_item_total_price;

    private String sub_total;

    /**
     * Read through getDiscount_applied; false unless deserialization sets it.
     */
    private boolean discount_applied;

    private String discount_title;

    private String discount_value;

    private String discount_currency;

    private List<SelecteDOption> selectedOptions;

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getSelected_item_total_price() {
        return selected_item_total_price;
    }

    public String getSub_total() {
        return sub_total;
    }

    public boolean getDiscount_applied() {
        return discount_applied;
    }

    public String getDiscount_title() {
        return discount_title;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public String getDiscount_currency() {
        return discount_currency;
    }

    public List<SelecteDOption> getSelectedOptions() {
        return selectedOptions;
    }
}
