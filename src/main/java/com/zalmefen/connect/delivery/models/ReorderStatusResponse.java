/*
 * Success flag plus the reorder check result; the data object is also Parcelable, so it can be
 * passed onward.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/re-order/validation.
 */
public class ReorderStatusResponse {

    private boolean success;

    private ReorderStatusData data;

    public boolean isSuccess() {
        return success;
    }

    public ReorderStatusData getData() {
        return data;
    }
}
