/*
 * Holds the parameter keys attached to analytics events, one string per constant, which
 * getEventNames returns unchanged. AGE, for example, gives "age". The key comes from the
 * constructor argument, not from the constant's name.
 */
package com.zalmefen.utils.enums;

/**
 * Parameter names of the analytics events.
 */
public enum EnumEventNames {
    USER_ID("user_id"),
    NATIONALITY("nationality"),
    SECONDARY_MEMBER_FLAG("secondary_member_flag"),
    MEMBER_STATUS("member_status"),
    AGE("age"),
    SELECTED_LOCATION("selected_location"),
    LOGIN_METHOD("login_method"),
    MERCHANT_ID("merchant_id"),
    MERCHANT_NAME("merchant_name"),
    MERCHANT_CATEGORY("merchant_category"),
    MERCHANT_OUTLET_NAME("merchant_outlet_name"),
    OUTLET_ID("outlet_id"),
    OFFER_NAME("offer_name"),
    PRODUCT_NAME("product_name"),
    PRODUCT_SKU("product_sku");

    private final String eventNames;

    EnumEventNames(String eventNames) {
        this.eventNames = eventNames;
    }

    public String getEventNames() {
        return eventNames;
    }
}
