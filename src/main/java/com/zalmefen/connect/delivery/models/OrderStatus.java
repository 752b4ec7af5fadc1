/*
 * One step of an order's progress, with a selected flag, order number, status text, image URL,
 * line colour string and an integer progress percentage. All values have only getters and are
 * filled by deserialization.
 */
package com.zalmefen.connect.delivery.models;

/**
 * One step of an order's progress.
 */
public class OrderStatus {

    private boolean is_selected;

    private String order_number;

    private String order_status_text;

    private String order_status_image_url;

    private String order_status_line_color;

    private int progress_percentage;

    public boolean getIs_selected() {
        return is_selected;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_status_text() {
        return order_status_text;
    }

    public String getOrder_status_image_url() {
        return order_status_image_url;
    }

    public String getOrder_status_line_color() {
        return order_status_line_color;
    }

    public int getProgress_percentage() {
        return progress_percentage;
    }
}
