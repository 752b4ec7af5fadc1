package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

/**
 * An option of an ordered item; addon (its section's title) and first are set for display.
 */
public class Option extends ModelSectionIdentifier {

    private String title;

    private String sub_title;

    private transient String addon;

    private transient boolean first;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getAddon() {
        return addon;
    }

    public void setAddon(String addon) {
        this.addon = addon;
    }

    public boolean getFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
