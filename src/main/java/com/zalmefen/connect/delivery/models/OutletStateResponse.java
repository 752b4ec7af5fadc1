/*
 * Gson fills outletState from the reply's "data" object, and the getter returns it unchanged.
 */
package com.zalmefen.connect.delivery.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /outlet_online_state.
 */
public class OutletStateResponse {

    @SerializedName("data")
    private OutletStateData outletState;

    /**
     * Null when the reply carries no "data" field.
     */
    public OutletStateData getOutletState() {
        return outletState;
    }
}
