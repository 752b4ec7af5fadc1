package com.zalmefen.connect.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An offers tab of a category (sectionType is its tag, e.g. AllOffers); its params go with the outlet searches made from it.
 */
public class ModelOffersTab implements Serializable {

    private String title;

    private String sectionType;

    private int section_type;

    private HashMap<String,String> params;

    public ModelOffersTab() {
    }

    public ModelOffersTab(String title, String sectionType, HashMap<String,String> params) {
        this.title = title;
        this.sectionType = sectionType;
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    public String getSectionType() {
        return sectionType;
    }

    public int getSection_type() {
        return section_type;
    }

    public HashMap<String,String> getParams() {
        return params;
    }
}
