/*
 * Stores one favourite per row in an ORMLite table, linking a user id to a merchant id; the static
 * helpers name the columns to query by.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite merchant of a user, kept in the local database.
 */
@DatabaseTable(tableName = "ModelFavouriteInfo")
public class ModelFavouriteInfo {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * A boxed Long, so a row may hold no user, while the merchant id below is a primitive and
     * defaults to 0.
     */
    @DatabaseField
    private Long user_id;

    @DatabaseField
    private long merchent_id;

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public long getMerchent_id() {
        return merchent_id;
    }

    public void setMerchent_id(long merchent_id) {
        this.merchent_id = merchent_id;
    }

    public static String getUserIDFieldName() {
        return "user_id";
    }

    public static String getMerchentIDFieldName() {
        return "merchent_id";
    }
}
