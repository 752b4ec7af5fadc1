/*
 * Wraps the stored delivery location returned after an update.
 */
package com.zalmefen.connect.delivery.models;

import com.google.gson.annotations.SerializedName;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;

/**
 * Reply of /user/update_delivery_location: the location as stored.
 */
public class ModelUpdateDeliveryLocationResponse {

    /**
     * Gson maps the payload's data key onto this field, so the Java name can differ from the JSON
     * key.
     */
    @SerializedName("data")
    private ModelDeliveryLocationItem modelUpdateDeliveryLocation;

    public ModelDeliveryLocationItem getModelUpdateDeliveryLocation() {
        return modelUpdateDeliveryLocation;
    }
}
