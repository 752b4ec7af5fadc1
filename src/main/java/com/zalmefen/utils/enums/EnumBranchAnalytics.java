/*
 * Pairs each merchant-detail action with the event name sent and a readable description, both read
 * through the getters. Renaming a constant leaves the sent name unchanged, because that name is
 * the first constructor argument.
 */
package com.zalmefen.utils.enums;

/**
 * Merchant-detail events with their descriptions.
 */
public enum EnumBranchAnalytics {
    CALL_MERCHANT("call_merchant", "Call Merchant"),
    EMAIL_MERCHANT("email_merchant", "Email Merchant"),
    VIEW_MERCHANT_LOCATION("view_merchant_location", "View Merchant Location"),
    VIEW_MERCHANT_MENU("view_merchant_menu", "View Merchant Menu");

    private final String eventName;
    private final String description;

    EnumBranchAnalytics(String eventName, String description) {
        this.eventName = eventName;
        this.description = description;
    }

    public String getEventName() {
        return eventName;
    }

    public String getDescription() {
        return description;
    }
}
