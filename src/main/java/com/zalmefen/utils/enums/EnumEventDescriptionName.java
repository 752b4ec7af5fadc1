/*
 * Pairs each analytics event with its sent name and a readable description. PING, for example,
 * gives "ping" and "Ping Offers". Renaming a constant does not change either string.
 */
package com.zalmefen.utils.enums;

/**
 * Analytics event names with their descriptions.
 */
public enum EnumEventDescriptionName {
    PING("ping", "Ping Offers"),
    RESERVATION("reservation", "Book a Table");

    private final String eventName;
    private final String eventDescription;

    EnumEventDescriptionName(String eventName, String eventDescription) {
        this.eventName = eventName;
        this.eventDescription = eventDescription;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }
}
