package com.zalmefen.connect.delivery.models;

/**
 * Reply of /user/remove_delivery_location; callers read nothing from it.
 */
public class ModelRemoveDeliveryLocation {

    private boolean success;
}
