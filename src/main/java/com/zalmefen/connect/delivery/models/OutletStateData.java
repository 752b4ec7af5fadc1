package com.zalmefen.connect.delivery.models;

/**
 * Whether an outlet delivers to a location now, and the zone it falls in.
 */
public class OutletStateData {

    private boolean isOpen;

    private String zoneId;

    public boolean isOpen() {
        return isOpen;
    }

    public String getZoneId() {
        return zoneId;
    }
}
