/*
 * Callback contract that an offer redemption popup uses to hand work back to its host: a separate
 * entry point for each kind of redemption, a purchase click, the success confirmation, an offline
 * redemption tied to a list position, and a request to refresh the merchant.
 */
package com.zalmefen.connect.interfaces;

import com.zalmefen.connect.gamification.utils.CustomerInfo;
import com.zalmefen.connect.models.ModelSectionedOfferItem;

public interface InterfacePopupRedeemListener {
	void onRegisterCallStateListenerDeliverySync();

	void onDoYahalaRedemption(ModelSectionedOfferItem modelSectionedOfferItem);

	void onDoYahalaTravelRedemption(ModelSectionedOfferItem modelSectionedOfferItem);

	void onDoShowAndGoOfferRedemption(ModelSectionedOfferItem modelSectionedOfferItem);

	void onDoMerlinRedemption(ModelSectionedOfferItem modelSectionedOfferItem);

	void onPurchaseBtnClicked(ModelSectionedOfferItem modelSectionedOfferItem);

	/**
	 * Delivers the redeemed offer together with the points, customer info, coupon code and coupon
	 * timer in a single call.
	 */
	void onDoneSuccessBtnClicked(ModelSectionedOfferItem modelSectionedOfferItem, long points, CustomerInfo customerInfo, String couponCode, String couponTimer);

	void onOfflineOfferRedeemed(int position, ModelSectionedOfferItem modelSectionedOfferItem);

	void onRefreshMerchant();
}
