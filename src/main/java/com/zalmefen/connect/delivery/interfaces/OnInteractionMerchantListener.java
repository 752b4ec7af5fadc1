package com.zalmefen.connect.delivery.interfaces;

import android.widget.Button;

import com.zalmefen.connect.delivery.models.AddedProductsItem;

import java.util.ArrayList;

/**
 * The host of FragmentMerchantOffers: the sharing button, reloading the merchant, the outlet by
 * index, and for cashless merchants the pending-orders button and a reorder restart (a host
 * without delivery orders keeps the defaults, which do nothing).
 */
public interface OnInteractionMerchantListener {
    Button getSharingSelectorBtn();

    void reloadMerchantData();

    void setCurrentOutletByIndex(int index);

    default void setupFab() {
    }

    default void onReorderSuccess(ArrayList<AddedProductsItem> addedProductsItemList) {
    }
}
