/*
 * Describes one offers section: product identifiers, a name, delivery and pinged flags, and the
 * offers shown in it. Serializable lets it be passed whole, and Cloneable lets clone make a copy.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;
import java.util.List;

/**
 * A section (product) of a merchant's offers.
 */
public class ModelOffersSectionItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String product_sku;

    private String section_name;

    private boolean is_delivery_section;

    private boolean is_pinged_section;

    private int product_id;

    private int purchase_product_id;

    private List<ModelSectionedOfferItem> offers_to_display;

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public String getSection_name() {
        return section_name;
    }

    public boolean is_delivery_section() {
        return is_delivery_section;
    }

    public boolean is_pinged_section() {
        return is_pinged_section;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getPurchase_product_id() {
        return purchase_product_id;
    }

    public List<ModelSectionedOfferItem> getOffers_to_display() {
        return offers_to_display;
    }

    /**
     * Replacing the list on a clone leaves the original's list untouched, because clone copies
     * only the reference.
     */
    public void setOffers_to_display(List<ModelSectionedOfferItem> offers_to_display) {
        this.offers_to_display = offers_to_display;
    }

    /** A shallow copy (the merchant screen gives each offer its section without the offer list). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one, and without Cloneable it would throw
        // CloneNotSupportedException; the offer list stays shared with the original.
        return super.clone();
    }
}
