package com.zalmefen.connect.delivery.enums;

/**
 * Row types of the pending-items list, and the section identifiers the server sends
 * (compared ignoring case with toString()).
 */
public enum EnumsFabPendingRVItemIdentifiers {
    SECTION_TITLE(1), DELIVERY_OR_TABLE_BOOKING(2), DELIVERY(3), TABLE_BOOKING(4);

    private final int value;

    EnumsFabPendingRVItemIdentifiers(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }
}
