package com.zalmefen.connect.delivery.models;

/**
 * A link to follow the delivery.
 */
public class TrackingInformation {

    private String title;

    private String trackingUrl;

    public String getTitle() {
        return title;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }
}
