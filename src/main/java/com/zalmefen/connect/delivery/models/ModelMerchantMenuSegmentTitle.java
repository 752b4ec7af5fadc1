package com.zalmefen.connect.delivery.models;

/**
 * The title row above a delivery menu.
 */
public class ModelMerchantMenuSegmentTitle {

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
