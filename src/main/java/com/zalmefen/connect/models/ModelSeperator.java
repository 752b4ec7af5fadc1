package com.zalmefen.connect.models;

/**
 * A titled separator row in the outlet lists.
 */
public class ModelSeperator {

    private String title;

    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
