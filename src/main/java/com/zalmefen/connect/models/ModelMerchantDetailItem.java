package com.zalmefen.connect.models;

/**
 * The merchant's detail row (description, hours, ...) in the merchant detail list.
 */
public class ModelMerchantDetailItem extends ModelOfferTypeItem {
}
