/*
 * An option group inside a customisation section. It holds ids and titles, lower and upper bounds
 * on how many options may be chosen, whether several may be chosen, a message for each bound, its
 * options, and a link back to the owning section.
 */
package com.zalmefen.connect.delivery.models;

import java.io.Serializable;
import java.util.List;

/**
 * An option group of a customization section, with its selection limits.
 */
public class ModelMenuCustomizationOptionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int optionSectionId;

    private String title;

    private String subTitle;

    /**
     * Both bounds default to 0 when the data lacks them.
     */
    private int minimumOptionSelection;

    private int maximumOptionSelection;

    private boolean allowMultipleSelection;

    private String validationMessage;

    private String maximumValidationMessage;

    private List<ModelMenuCustomizationOptionItemOption> options;

    /**
     * Transient, so it is lost in Java serialisation and in deepClone's Gson round trip; code that
     * walks from a group to its section has to call the setter again on each copy.
     */
    private transient ModelMenuCustomizationItem parentModelMenuCustomizationItem;

    public int getOptionSectionId() {
        return optionSectionId;
    }

    public void setOptionSectionId(int optionSectionId) {
        this.optionSectionId = optionSectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getMinimumOptionSelection() {
        return minimumOptionSelection;
    }

    public int getMaximumOptionSelection() {
        return maximumOptionSelection;
    }

    public boolean isAllowMultipleSelection() {
        return allowMultipleSelection;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public String getMaximumValidationMessage() {
        return maximumValidationMessage;
    }

    public List<ModelMenuCustomizationOptionItemOption> getOptions() {
        return options;
    }

    public void setOptions(List<ModelMenuCustomizationOptionItemOption> options) {
        this.options = options;
    }

    public ModelMenuCustomizationItem getParentModelMenuCustomizationItem() {
        return parentModelMenuCustomizationItem;
    }

    public void setParentModelMenuCustomizationItem(ModelMenuCustomizationItem parentModelMenuCustomizationItem) {
        this.parentModelMenuCustomizationItem = parentModelMenuCustomizationItem;
    }
}
