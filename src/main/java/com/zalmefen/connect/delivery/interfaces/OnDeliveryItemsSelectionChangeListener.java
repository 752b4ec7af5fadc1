package com.zalmefen.connect.delivery.interfaces;

import com.zalmefen.connect.delivery.models.ModelDeliveryItemBasket;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;

import java.util.HashMap;

/**
 * The basket as menu rows see it: its items by product id, a change of one item (step 1 add,
 * 0 remove, 2 update, -1 refresh), and whether the stored basket belongs to another outlet.
 */
public interface OnDeliveryItemsSelectionChangeListener {
    HashMap<String, ModelDeliveryItemBasket> getBasketHashMap();

    void handleBasketChange(ModelDeliveryMenuProductItem menuItem, OnDeliveryItemsProcessedListener processedListener, int step);

    boolean hasSameOutletBasketIdentity();
}
