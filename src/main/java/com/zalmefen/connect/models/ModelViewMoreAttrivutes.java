package com.zalmefen.connect.models;

/**
 * The "view more" row that expands the merchant attributes.
 */
public class ModelViewMoreAttrivutes {

    private boolean expended;

    public void setExpended(boolean expended) {
        this.expended = expended;
    }
}
