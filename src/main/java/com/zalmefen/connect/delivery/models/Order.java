/*
 * A past order row of the order history: identity and date, merchant name and logo, status text
 * with its colour, total and savings as display strings, and reorder button settings. It also
 * carries the delivery type, a last-mile flag, and the outlet's ID and coordinates.
 */
package com.zalmefen.connect.delivery.models;

/**
 * A past delivery order in the order history.
 */
public class Order {

    private String id;

    private String date;

    private String logo;

    private String merchant;

    private String order_status;

    private String order_status_color;

    private String total;

    private String savings;

    private String reorderButtonTitle;

    /**
     * Read through isReorderEnabled; false unless deserialization sets it.
     */
    private boolean reorderEnabled;

    /**
     * The only field with a setter, so callers can change the last-mile flag after the object is
     * built.
     */
    private boolean lastMileDelivery;

    private String deliveryType;

    private String outlet_id;

    /**
     * Outlet latitude as a primitive double, like the longitude below, so a value never set reads
     * as 0.0 rather than null.
     */
    private double outlet_lat;

    private double outlet_lng;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLogo() {
        return logo;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_color() {
        return order_status_color;
    }

    public String getTotal() {
        return total;
    }

    public String getSavings() {
        return savings;
    }

    public String getReorderButtonTitle() {
        return reorderButtonTitle;
    }

    public boolean isReorderEnabled() {
        return reorderEnabled;
    }

    public boolean isLastMileDelivery() {
        return lastMileDelivery;
    }

    public void setLastMileDelivery(boolean lastMileDelivery) {
        this.lastMileDelivery = lastMileDelivery;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public double getOutlet_lat() {
        return outlet_lat;
    }

    public double getOutlet_lng() {
        return outlet_lng;
    }
}
