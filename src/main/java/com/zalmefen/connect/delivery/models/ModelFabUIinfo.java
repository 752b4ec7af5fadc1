/*
 * Read-only text for the button's background colour and its selected and unselected images; the
 * colour string has to be parsed before use, and parsing fails on malformed text.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Colours and images of the pending-orders button.
 */
public class ModelFabUIinfo {

    private String fabBackgroundColor;

    private String fabImageSelected;

    private String fabImageUnselected;

    public String getFabBackgroundColor() {
        return fabBackgroundColor;
    }

    public String getFabImageSelected() {
        return fabImageSelected;
    }

    public String getFabImageUnselected() {
        return fabImageUnselected;
    }
}
