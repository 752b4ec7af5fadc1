/*
 * Current state of one order: flags for the cancel button, rejection and last-mile delivery,
 * status text and colour, estimated delivery time, the list of progress steps, and optional driver
 * and tracking details. Every field is read-only.
 */
package com.zalmefen.connect.delivery.models;

import java.util.List;

/**
 * The current status of an order.
 */
public class OrderStatusResData {

    private boolean is_show_cancel_button;

    private boolean is_order_rejected;

    private String order_status;

    private String order_status_color;

    private String estimated_delivery_time;

    private boolean is_last_mile_enabled;

    private boolean last_mile_order_completed;

    /**
     * Progress steps in the order the payload lists them; each step carries its own selected flag.
     */
    private List<OrderStatus> order_statuses;

    /**
     * Object fields such as this one and trackingInfo stay null when never set, while the
     * primitive flags read false.
     */
    private DriverInformation driverInfo;

    private TrackingInformation trackingInfo;

    public boolean getIs_show_cancel_button() {
        return is_show_cancel_button;
    }

    public boolean getIs_order_rejected() {
        return is_order_rejected;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_color() {
        return order_status_color;
    }

    public String getEstimated_delivery_time() {
        return estimated_delivery_time;
    }

    public boolean getIs_last_mile_enabled() {
        return is_last_mile_enabled;
    }

    public boolean getLast_mile_order_completed() {
        return last_mile_order_completed;
    }

    public List<OrderStatus> getOrder_statuses() {
        return order_statuses;
    }

    public DriverInformation getDriverInfo() {
        return driverInfo;
    }

    public TrackingInformation getTrackingInfo() {
        return trackingInfo;
    }
}
