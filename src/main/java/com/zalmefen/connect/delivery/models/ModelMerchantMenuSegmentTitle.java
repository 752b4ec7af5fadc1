package com.zalmefen.connect.delivery.models;

/**
 * The title row above a delivery menu.
 */
public class ModelMerchantMenuSegmentTitle {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
