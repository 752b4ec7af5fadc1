/*
 * One entry of the pending list, with an order ID, a title and a subtitle each paired with its own
 * text colour string, and an image URL. All fields are read-only and set only by deserialization.
 */
package com.zalmefen.connect.delivery.models;

/**
 * A pending order (or booking) in the pending-orders list.
 */
public class ModelPendingObjectItem {

    private String orderId;

    private String title;

    private String titleTextColor;

    private String subTitle;

    private String subTitleTextColor;

    private String imageUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitleTextColor() {
        return subTitleTextColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
