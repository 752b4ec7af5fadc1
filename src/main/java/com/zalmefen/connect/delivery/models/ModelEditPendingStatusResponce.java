/*
 * Carries a top-level message and a nested data object with its own message and the edit-state
 * flag; data can be null.
 */
package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/edit_order_state: whether the order may still be edited.
 */
public class ModelEditPendingStatusResponce {

    private String message;

    private ResponceDataObject data;

    public String getMessage() {
        return message;
    }

    public ResponceDataObject getData() {
        return data;
    }

    /**
     * The type handed to onOrderStatus of the merchant detail listener.
     */
    public static class ResponceDataObject {

        private String message;

        private boolean orderInEditState;

        public String getMessage() {
            return message;
        }

        public boolean isOrderInEditState() {
            return orderInEditState;
        }
    }
}
