/*
 * One customisation section of a product: an id, a title, a showSelection flag read from the data,
 * a transient flag for the screen, and its option groups.
 */
package com.zalmefen.connect.delivery.models;

import java.io.Serializable;
import java.util.List;

/**
 * A customization section of a menu product, holding option groups.
 */
public class ModelMenuCustomizationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sectionId;

    private String sectionTitle;

    private boolean showSelection;

    /**
     * Transient, so Java serialisation and Gson both skip it; a deepClone copy or a restored
     * object starts with it false.
     */
    private transient boolean showSelectionSelected;

    /**
     * Each group's parent link points back here but is transient, so it has to be set again after
     * any copy.
     */
    private List<ModelMenuCustomizationOptionItem> options;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isShowSelection() {
        return showSelection;
    }

    public boolean isShowSelectionSelected() {
        return showSelectionSelected;
    }

    public void setShowSelectionSelected(boolean showSelectionSelected) {
        this.showSelectionSelected = showSelectionSelected;
    }

    public List<ModelMenuCustomizationOptionItem> getOptions() {
        return options;
    }

    public void setOptions(List<ModelMenuCustomizationOptionItem> options) {
        this.options = options;
    }
}
