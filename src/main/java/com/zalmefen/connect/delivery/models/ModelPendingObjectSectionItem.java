/*
 * One group of the pending list: an identifier naming the group, its title with title and
 * background colour strings, and the pending entries it holds. The entries are
 * ModelPendingObjectItem objects, and like them every field here has only a getter.
 */
package com.zalmefen.connect.delivery.models;

import java.util.List;

/**
 * A section (delivery, table booking) of the pending-orders list.
 */
public class ModelPendingObjectSectionItem {

    private String sectionIdentifier;

    private String sectionTitle;

    private String sectionTitleColor;

    private String sectionBackgroundColor;

    private List<ModelPendingObjectItem> sectionList;

    public String getSectionIdentifier() {
        return sectionIdentifier;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSectionTitleColor() {
        return sectionTitleColor;
    }

    public String getSectionBackgroundColor() {
        return sectionBackgroundColor;
    }

    public List<ModelPendingObjectItem> getSectionList() {
        return sectionList;
    }
}
