/*
 * The dialog reports its outcome here: customise an item, remove one item along with that
 * product's current basket selections, remove everything under a root item, or cancel.
 */
package com.zalmefen.connect.delivery.interfaces;

import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;

import java.util.List;

/**
 * Choices made in the customised-items removal dialog.
 */
public interface OnMenuSelectedItemListener {
    void onMenuSelectedItemCustomize(ModelDeliveryMenuProductItem item);

    void onMenuSelectedItemRemoved(ModelDeliveryMenuProductItem item, List<ModelDeliveryMenuProductItem> currentItemBasketSelections);

    void onMenuAllItemsRemoved(ModelDeliveryMenuProductItem rootItem);

    void onMenuSelectedItemRemoveCanceled();
}
