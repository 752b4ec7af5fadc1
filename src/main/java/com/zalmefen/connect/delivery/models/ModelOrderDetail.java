/*
 * Order-detail payload holding header texts, the ordered items, and the footer status text with
 * its background colour, plus the outlet phone number and icon. It extends ModelSectionIdentifier,
 * so the same object can also serve as a list row whose kind is set through setSetionIdentifier.
 * That identifier is transient, so it is not read from serialized data.
 */
package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

import java.util.List;

/**
 * The order part of an order detail (header, items, footer texts); also the total row.
 */
public class ModelOrderDetail extends ModelSectionIdentifier {

    private String order_header_title;

    private String order_header_subtitle;

    private List<OrderItem> order_items;

    private String order_status_bottom_text;

    private String order_status_bottom_text_bg_color;

    private String outlet_contact_number;

    private String phoneIcon;

    public String getOrder_header_title() {
        return order_header_title;
    }

    public String getOrder_header_subtitle() {
        return order_header_subtitle;
    }

    public List<OrderItem> getOrder_items() {
        return order_items;
    }

    public String getOrder_status_bottom_text() {
        return order_status_bottom_text;
    }

    public String getOrder_status_bottom_text_bg_color() {
        return order_status_bottom_text_bg_color;
    }

    public String getOutlet_contact_number() {
        return outlet_contact_number;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }
}
