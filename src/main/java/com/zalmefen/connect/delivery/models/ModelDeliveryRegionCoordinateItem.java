/*
 * Mutable latitude and longitude as doubles; both default to 0.0, so an unset vertex looks like a
 * real point at 0,0.
 */
package com.zalmefen.connect.delivery.models;

/**
 * One vertex of a delivery region polygon.
 */
public class ModelDeliveryRegionCoordinateItem {

    private double lat;

    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
