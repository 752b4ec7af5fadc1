/*
 * Persists a chosen filter with ORMLite; the copying constructor builds it from a
 * ModelFilterOptionsItem, and it is read back through its key, type and yes flag.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A filter selection kept in the local database (cleared with the user's data).
 */
@DatabaseTable(tableName = "ModelFilterSelectionItem")
public class ModelFilterSelectionItem {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String key;

    @DatabaseField
    private String apiParamName;

    @DatabaseField
    private int selection_type;

    @DatabaseField
    private boolean yesSelected;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads.
     */
    public ModelFilterSelectionItem() {
    }

    /**
     * Copies the key, parameter name, type and yes flag; the section and category names are not
     * kept, so a stored selection cannot give them back.
     */
    public ModelFilterSelectionItem(ModelFilterOptionsItem item) {
        key = item.getKey();
        apiParamName = item.getApiParamName();
        selection_type = item.getSelection_type();
        yesSelected = item.isYesSelected();
    }

    public String getKey() {
        return key;
    }

    public int getSelection_type() {
        return selection_type;
    }

    public boolean getYesSelected() {
        return yesSelected;
    }
}
