package com.zalmefen.connect.models;

/**
 * A search suggestion; type=value is the query it stands for.
 */
public class ModelSearchSuggestionItem {

    private String name;

    private String type;

    private String value;

    private String icon;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }
}
