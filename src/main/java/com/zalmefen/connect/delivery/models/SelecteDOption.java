package com.zalmefen.connect.delivery.models;

import java.util.List;

/**
 * A section of chosen options of an ordered item.
 */
public class SelecteDOption {

    private String section_title;

    private List<Option> options;

    public String getSection_title() {
        return section_title;
    }

    public List<Option> getOptions() {
        return options;
    }
}
