package com.zalmefen.connect.delivery.models;

import com.google.gson.annotations.SerializedName;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;

/**
 * Reply of /user/add_delivery_location: the added location, whose "id" is the server id.
 */
public class ModelAddDeliveryResponse {

    @SerializedName("data")
    private ModelDeliveryLocationItem modelLocation;

    public ModelDeliveryLocationItem getModelLocation() {
        return modelLocation;
    }
}
