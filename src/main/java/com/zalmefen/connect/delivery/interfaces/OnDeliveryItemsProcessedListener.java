package com.zalmefen.connect.delivery.interfaces;

import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;

/**
 * Told when the basket has processed a change of one menu item.
 */
public interface OnDeliveryItemsProcessedListener {
    void itemAddedToBasket(ModelDeliveryMenuProductItem modelMenuProductItem);

    void itemRemovedFromBasket(ModelDeliveryMenuProductItem modelMenuProductItem);

    void itemUpdatedInBasket(ModelDeliveryMenuProductItem modelMenuProductItem);
}
