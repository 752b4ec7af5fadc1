/*
 * One tutorial page's title, description and image URL, all read-only. It is Serializable with a
 * fixed serialVersionUID of 1, so its serialized form stays stable while the fields are unchanged.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * A page of the app tutorial.
 */
public class TutorialApiItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String description;

    private String image_url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }
}
