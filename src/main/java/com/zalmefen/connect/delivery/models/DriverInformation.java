/*
 * Read-only driver and delivery details, all as text: name, phone number, a label, a message, the
 * delivery time as display text and as a value, and a phone icon.
 */
package com.zalmefen.connect.delivery.models;

/**
 * The driver of a last-mile delivery.
 */
public class DriverInformation {

    private String driver_name;

    private String driver_number;

    private String driver_text;

    private String delivery_message;

    private String delivery_time_text;

    /**
     * Kept as a string, so any timing arithmetic has to parse it and handle null or malformed
     * text.
     */
    private String delivery_time_value;

    private String phoneIcon;

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_number() {
        return driver_number;
    }

    public String getDriver_text() {
        return driver_text;
    }

    public String getDelivery_message() {
        return delivery_message;
    }

    public String getDelivery_time_text() {
        return delivery_time_text;
    }

    public String getDelivery_time_value() {
        return delivery_time_value;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }
}
