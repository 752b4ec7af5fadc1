package com.zalmefen.connect.delivery.models;

/**
 * A merchant menu button ("menu_buttons"); the type names the action (e.g. "call").
 */
public class ModelMerchantMenuItem {

    private String type;

    private String imageUrl;

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
