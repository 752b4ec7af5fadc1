package com.zalmefen.connect.delivery.enums;

/**
 * Reorder validation outcomes that need a dialog. toString() is the server's
 * reorderStatusValidation.statusType, compared case-sensitively.
 */
public enum EnumDeliveryReorderStatus {
    ITEM_AVAILABILITY("item_availability"),
    OUTLET_NOT_EXIST("outlet_not_exist");

    private final String statusType;

    EnumDeliveryReorderStatus(String statusType) {
        this.statusType = statusType;
    }

    @Override
    public String toString() {
        return statusType;
    }
}
