/*
 * One row per saved basket in an ORMLite table, holding the owner, merchant and outlet with their
 * names, an order id, the basket as JSON text, and timing and mode values. No @DatabaseField sets
 * columnName, so each column takes its field's name, and the static name getters return those
 * names as strings.
 */
package com.zalmefen.connect.delivery.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The saved delivery basket (one row), stored in the delivery database.
 */
@DatabaseTable(tableName = "ModelBasketItem")
public class ModelBasketItem {

    /**
     * No id field is declared, so ORMLite's id-based DAO calls such as update, refresh and
     * deleteById can't be used on this table.
     */
    @DatabaseField
    private String userID;

    @DatabaseField
    private long merchantID;

    @DatabaseField
    private String merchantName;

    @DatabaseField
    private long outletID;

    @DatabaseField
    private String outletName;

    @DatabaseField
    private String orderID;

    /**
     * The whole basket serialised as a JSON string; restoring it means parsing this text back into
     * basket objects.
     */
    @DatabaseField
    private String basketJson;

    @DatabaseField
    private long lastUpdateDateTime;

    @DatabaseField
    private int updateIdleTime;

    @DatabaseField
    private int remainingIdleTime;

    /**
     * Stores the int from BasketMode.getValue(), not the enum; with no setter shown, it stays at
     * the default 0 unless a loaded row holds another value.
     */
    @DatabaseField
    private int basketMode;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(long merchantID) {
        this.merchantID = merchantID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public long getOutletID() {
        return outletID;
    }

    public void setOutletID(long outletID) {
        this.outletID = outletID;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getBasketJson() {
        return basketJson;
    }

    public void setBasketJson(String basketJson) {
        this.basketJson = basketJson;
    }

    public long getLastUpdateDateTime() {
        return lastUpdateDateTime;
    }

    public void setLastUpdateDateTime(long lastUpdateDateTime) {
        this.lastUpdateDateTime = lastUpdateDateTime;
    }

    public int getUpdateIdleTime() {
        return updateIdleTime;
    }

    public void setUpdateIdleTime(int updateIdleTime) {
        this.updateIdleTime = updateIdleTime;
    }

    public int getRemainingIdleTime() {
        return remainingIdleTime;
    }

    public void setRemainingIdleTime(int remainingIdleTime) {
        this.remainingIdleTime = remainingIdleTime;
    }

    public int getBasketMode() {
        return basketMode;
    }

    /**
     * These strings have to match the field names exactly; renaming a field without updating its
     * getter breaks every query built on the name.
     */
    public static String getUserIDFieldName() {
        return "userID";
    }

    public static String getOrderIDFieldName() {
        return "orderID";
    }

    public static String getRemainingIdleTimeFieldName() {
        return "remainingIdleTime";
    }

    public static String getBasketModeFieldName() {
        return "basketMode";
    }

    /**
     * The stored basketMode values; a basket of an order being edited is PENDING, any other is 0.
     */
    public enum BasketMode {
        /**
         * The value 1 is what a pending basket stores; any new constant needs an unused int so
         * that stored rows keep their meaning.
         */
        PENDING(1);

        private final int value;

        BasketMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
