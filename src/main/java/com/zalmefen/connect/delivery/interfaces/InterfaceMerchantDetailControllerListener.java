/*
 * Callbacks fired as the handler's requests finish: an order's edit state, an order replaced or
 * placed, delivery locations added or loaded, which offer to show, an offers refresh, and delivery
 * times and price.
 */
package com.zalmefen.connect.delivery.interfaces;

import com.zalmefen.connect.delivery.models.ModelEditPendingStatusResponce;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.models.CareemPriceResponse;

/**
 * What MerchentDetailHandler reports back to the merchant offers screen.
 */
public interface InterfaceMerchantDetailControllerListener {
    void onOrderStatus(ModelEditPendingStatusResponce.ResponceDataObject responceDataObject);

    void onReplaceOrder();

    void onOrderPlaced(String orderId, String orderNum);

    boolean resetOrderForCanceledStatus(String merchantId, String outletId);

    void deliveryLocationAddedOrUpdated(ModelDeliveryLocationItem addedLocationItem, boolean isRemovedLocationSelected, boolean isUpdateLocationCall);

    void deliveryLocationsLoaded(ModelDeliveryLocationItem addedLocationItem);

    void handleOfferDisplay(int position);

    void notifyRefreshOffers();

    /**
     * Receives a plain Object, so the implementer has to cast it to the type the caller sends.
     */
    void onCareemTimesLoaded(Object careemTimeResponse);

    void onCareemPriceLoaded(CareemPriceResponse careemPriceResponse);
}
