/*
 * Pairs a section title with its list of attributes. Both are only read through getters, and the
 * list is null when the reply has none.
 */
package com.zalmefen.connect.models;

import java.util.ArrayList;

/**
 * A titled group of merchant attributes ("merchant_attributes").
 */
public class ModelSectionAttributeItem {

    private String section_name;

    private ArrayList<ModelOutletAttributes> attributes;

    public String getSection_name() {
        return section_name;
    }

    public ArrayList<ModelOutletAttributes> getAttributes() {
        return attributes;
    }
}
