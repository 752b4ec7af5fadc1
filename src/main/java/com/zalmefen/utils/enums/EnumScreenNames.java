/*
 * Holds the screen label sent with analytics events. MERCHANT_DETAILS, for example, gives
 * "Merchant Details".
 */
package com.zalmefen.utils.enums;

/**
 * Screen names reported with the analytics events.
 */
public enum EnumScreenNames {
    LOGIN("Login"),
    MERCHANT_DETAILS("Merchant Details");

    private final String screenNames;

    EnumScreenNames(String screenNames) {
        this.screenNames = screenNames;
    }

    public String getScreenNames() {
        return screenNames;
    }
}
