package com.zalmefen.connect.models;

/**
 * Base of the rows in the merchant detail list; the item type picks the row's view.
 */
public class ModelOfferTypeItem {

    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
