/*
 * Groups the units of one product under its id, with a sort position for ordering basket entries.
 */
package com.zalmefen.connect.delivery.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The basket entry of one product: each added unit is its own product item.
 */
public class ModelDeliveryItemBasket {

    private String itemID;

    private int sortOrder;

    /**
     * Starts as an empty list so a new entry never returns null, but the setter can replace it
     * with null. The getter returns the live list, so changes made through it change this entry.
     */
    private List<ModelDeliveryMenuProductItem> modelDeliveryMenuProductItemsList = new ArrayList<>();

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<ModelDeliveryMenuProductItem> getModelDeliveryMenuProductItemsList() {
        return modelDeliveryMenuProductItemsList;
    }

    public void setModelDeliveryMenuProductItemsList(List<ModelDeliveryMenuProductItem> modelDeliveryMenuProductItemsList) {
        this.modelDeliveryMenuProductItemsList = modelDeliveryMenuProductItemsList;
    }
}
