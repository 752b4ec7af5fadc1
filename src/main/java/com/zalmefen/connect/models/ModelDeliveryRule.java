/*
 * Stores delivery rules in an ORMLite table whose rows are looked up by location id and category.
 * The two static helpers give the column names to query on, and the getters return the text, image
 * and product for a matched rule.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What the delivery listing shows when no outlet delivers: a rule per location and category, kept in the local database.
 */
@DatabaseTable(tableName = "ModelDeliveryRule")
public class ModelDeliveryRule {

    /**
     * Assigned by the database when a row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private long location_id;

    @DatabaseField
    private String category;

    @DatabaseField
    private String delivery_title;

    @DatabaseField
    private String delivery_desc;

    @DatabaseField
    private String delivery_image;

    @DatabaseField
    private String delivery_product_title;

    @DatabaseField
    private int product_id;

    public String getDelivery_title() {
        return delivery_title;
    }

    public String getDelivery_desc() {
        return delivery_desc;
    }

    public String getDelivery_image() {
        return delivery_image;
    }

    public String getDelivery_product_title() {
        return delivery_product_title;
    }

    public int getProduct_id() {
        return product_id;
    }

    /**
     * Must stay equal to the location_id field name, because ORMLite uses a field's name as its
     * column name when none is given.
     */
    public static String getLocationColumnName() {
        return "location_id";
    }

    public static String getCategoryFieldName() {
        return "category";
    }
}
