/*
 * Mutable holder for an outlet's id and coordinates, all kept as text; any distance or region
 * check has to parse latitude and longitude first, and parsing fails on null or malformed values.
 */
package com.zalmefen.connect.delivery.models;

/**
 * The outlet a delivery location is checked against (id and position as text).
 */
public class CustomOutletInfo {

    private String outletId;

    private String outletLat;

    private String outletLng;

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletLat() {
        return outletLat;
    }

    public void setOutletLat(String outletLat) {
        this.outletLat = outletLat;
    }

    public String getOutletLng() {
        return outletLng;
    }

    public void setOutletLng(String outletLng) {
        this.outletLng = outletLng;
    }
}
