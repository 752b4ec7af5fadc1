/*
 * Describes one filter choice: a key, the request parameter name, a selection type and, for yes/no
 * choices, whether yes is picked, plus section and category names. It is Serializable so it can be
 * passed whole, and ModelFilterSelectionItem copies four of its fields for storage.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * A filter choice: selection type 1 sub-category, 2 cuisine, 3 yes/no attribute, 4 new offers.
 */
public class ModelFilterOptionsItem implements Serializable {

    private String key;

    private String apiParamName;

    private int selection_type;

    private boolean yesSelected;

    private String section_name;

    private String category_name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getApiParamName() {
        return apiParamName;
    }

    public void setApiParamName(String apiParamName) {
        this.apiParamName = apiParamName;
    }

    public int getSelection_type() {
        return selection_type;
    }

    public void setSelection_type(int selection_type) {
        this.selection_type = selection_type;
    }

    public boolean isYesSelected() {
        return yesSelected;
    }

    /**
     * The setter name differs from the field and from the getter isYesSelected; all of them refer
     * to yesSelected.
     */
    public void setIsYesSelected(boolean yesSelected) {
        this.yesSelected = yesSelected;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
