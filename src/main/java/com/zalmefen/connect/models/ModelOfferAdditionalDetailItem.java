/*
 * Holds a title and the colour, kept as a string, to show it in.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * A line under an offer (title in the given colour).
 */
public class ModelOfferAdditionalDetailItem implements Serializable {

    /**
     * Fixed at 1, so serialized copies still load after fields change in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private String title;

    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
