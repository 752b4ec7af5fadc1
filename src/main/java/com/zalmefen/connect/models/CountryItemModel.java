package com.zalmefen.connect.models;

/**
 * A country (name and short code).
 */
public class CountryItemModel {

    private String name;

    private String shortname;

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }
}
