package com.zalmefen.connect.delivery.models;

/**
 * The row that shows the merchant's delivery info (the merchant's offersDetail); it holds no data.
 */
public class ModelOutletDeliveryInfoSegment {
}
