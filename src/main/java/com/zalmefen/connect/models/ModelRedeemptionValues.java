/*
 * Stores one redemption as an ORMLite row so it can be kept on the device and synced later. The
 * table name is set explicitly, and each column takes its field's name. Callers fill a row through
 * the setters before ORMLite persists it. Every column except id is a String, so numbers such as
 * quantity, lat and lng must be formatted before setting and parsed after reading; id has no
 * accessor and is managed by the database.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An offline redemption waiting in the local database to be synced to /redemptions/sync.
 */
@DatabaseTable(tableName = "ModelRedeemptionValues")
public class ModelRedeemptionValues {

    /**
     * generatedId makes the database assign the key on insert and write it back into this field;
     * before insert it stays 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * This column's name, like that of every other field here, comes from the field name. Renaming
     * a field therefore renames its column and needs a schema change for databases that already
     * exist.
     */
    @DatabaseField
    private String offer_id;

    @DatabaseField
    private String outlet_id;

    @DatabaseField
    private String merchant_id;

    @DatabaseField
    private String quantity;

    @DatabaseField
    private String isshared;

    @DatabaseField
    private String lat;

    @DatabaseField
    private String lng;

    @DatabaseField
    private String redeemption_ref_no;

    @DatabaseField
    private String transaction_id;

    @DatabaseField
    private String product_id;

    @DatabaseField
    private String time_zone;

    @DatabaseField
    private String redemption_time;

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(String outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getIsshared() {
        return isshared;
    }

    public void setIsshared(String isshared) {
        this.isshared = isshared;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getRedeemption_ref_no() {
        return redeemption_ref_no;
    }

    public void setRedeemption_ref_no(String redeemption_ref_no) {
        this.redeemption_ref_no = redeemption_ref_no;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getRedemption_time() {
        return redemption_time;
    }

    public void setRedemption_time(String redemption_time) {
        this.redemption_time = redemption_time;
    }
}
