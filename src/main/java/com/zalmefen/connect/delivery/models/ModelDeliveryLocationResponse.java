/*
 * Wraps the saved delivery locations and location tags in a nested data object; data and either
 * list can be null if never set, so callers should check getData() and each list before use.
 */
package com.zalmefen.connect.delivery.models;

import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;

import java.util.List;

/**
 * Reply of /user/delivery_locations.
 */
public class ModelDeliveryLocationResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ModelDeliveryLocationItem> delivery_locations;

        private List<ModelLocationTagItem> location_tags;

        public List<ModelDeliveryLocationItem> getDelivery_locations() {
            return delivery_locations;
        }

        public List<ModelLocationTagItem> getLocation_tags() {
            return location_tags;
        }
    }
}
