/*
 * Holds four strings for one row, each filled through its setter; email and website can be read
 * back through getters, while the menu URL and title have setters only.
 */
package com.zalmefen.connect.models;

/**
 * The merchant's e-mail, website and menu link row.
 */
public class ModelMerchantAdditionalInfo {

    private String email;

    private String website;

    private String menuUrl;

    private String menuTitle;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
}
