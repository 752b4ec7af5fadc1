package com.zalmefen.connect.models;

/** A titled divider row in a list. */
public class ModelDividerTitle {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
