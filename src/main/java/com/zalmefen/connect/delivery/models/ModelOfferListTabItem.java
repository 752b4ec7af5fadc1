package com.zalmefen.connect.delivery.models;

import java.util.HashMap;

/**
 * An offers tab of the delivery listing; its params go with the outlet searches made from it.
 */
public class ModelOfferListTabItem {

    private String sectionType;

    private HashMap<String,String> params;

    public String getSectionType() {
        return sectionType;
    }

    public HashMap<String,String> getParams() {
        return params;
    }
}
