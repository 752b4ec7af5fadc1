/*
 * A location tag with an ID, name, label and a flag for whether a custom name is allowed, stored
 * as its own OrmLite table keyed by tag_id. It is also Java-serialized into the tag column of
 * ModelDeliveryLocationItem.
 */
package com.zalmefen.connect.delivery.models.deliveryLocationResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A delivery location tag (home, office, ...), stored in the delivery database.
 */
@DatabaseTable(tableName = "ModelLocationTagItem")
public class ModelLocationTagItem implements Serializable {

    /**
     * Keep fixed so tag blobs already stored in that column stay readable.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true)
    private Integer tag_id;

    @DatabaseField
    private String tag_name;

    @DatabaseField
    private String tag_label;

    @DatabaseField
    private boolean allow_custom_name;

    public Integer getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_label() {
        return tag_label;
    }

    public boolean getAllow_custom_name() {
        return allow_custom_name;
    }
}
