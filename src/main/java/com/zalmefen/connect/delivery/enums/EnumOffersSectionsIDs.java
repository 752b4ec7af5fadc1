package com.zalmefen.connect.delivery.enums;

/**
 * Offer sections of the merchant screen; toString gives the section name the screens and the
 * API use.
 */
public enum EnumOffersSectionsIDs {
    SECTION_BUY_OFFERS("BuyMore"),
    SECTION_DELIVERY_OFFERS("deliveryoffers"),
    SECTION_MY_OFFERS("myoffers");

    private final String name;

    EnumOffersSectionsIDs(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
