/*
 * A selectable option of a menu customization item, holding its title, subtitle, price and
 * selection flag, plus the section IDs and segment title copied in when it is picked. It
 * implements Serializable so it can travel through Java serialization, but the link to its parent
 * item is transient and is lost on that trip.
 */
package com.zalmefen.connect.delivery.models;

import java.io.Serializable;

/**
 * One selectable option; sectionID, optionSectionID and segmentTitle are filled when it is selected.
 */
public class ModelMenuCustomizationOptionItemOption implements Serializable {

    /**
     * Fixed version, so Java serialization accepts streams of this class as long as its fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No setter: the value comes only from deserialization, otherwise it stays 0.
     */
    private int itemId;

    private String title;

    private String subTitle;

    private float price;

    private boolean selected;

    private String segmentTitle;

    private int optionSectionID;

    private int sectionID;

    /**
     * Transient, so Java serialization skips it; after a round trip it is null until
     * setModelMenuCustomizationOptionItemParent is called again.
     */
    private transient ModelMenuCustomizationOptionItem modelMenuCustomizationOptionItemParent;

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Kotlin reads and writes the property as "selected" (IterationUtils). */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSegmentTitle() {
        return segmentTitle;
    }

    public void setSegmentTitle(String segmentTitle) {
        this.segmentTitle = segmentTitle;
    }

    public int getOptionSectionID() {
        return optionSectionID;
    }

    public void setOptionSectionID(int optionSectionID) {
        this.optionSectionID = optionSectionID;
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public ModelMenuCustomizationOptionItem getModelMenuCustomizationOptionItemParent() {
        return modelMenuCustomizationOptionItemParent;
    }

    public void setModelMenuCustomizationOptionItemParent(ModelMenuCustomizationOptionItem modelMenuCustomizationOptionItemParent) {
        this.modelMenuCustomizationOptionItemParent = modelMenuCustomizationOptionItemParent;
    }
}
