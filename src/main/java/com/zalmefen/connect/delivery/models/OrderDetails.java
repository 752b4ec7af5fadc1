/*
 * Header row of the order detail with a settable title and subtitle, so it can be built in code
 * rather than only deserialized. As a ModelSectionIdentifier it also carries a transient row-kind
 * identifier.
 */
package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

/**
 * The header row of the order detail.
 */
public class OrderDetails extends ModelSectionIdentifier {

    private String order_header_title;

    private String order_header_subtitle;

    public String getOrder_header_title() {
        return order_header_title;
    }

    public void setOrder_header_title(String order_header_title) {
        this.order_header_title = order_header_title;
    }

    public String getOrder_header_subtitle() {
        return order_header_subtitle;
    }

    public void setOrder_header_subtitle(String order_header_subtitle) {
        this.order_header_subtitle = order_header_subtitle;
    }
}
