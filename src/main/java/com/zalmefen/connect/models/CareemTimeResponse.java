/*
 * Read-only holder of pickup time estimates, each CareemTime carrying an eta, a product id and a
 * display name; nothing here sets the fields.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Careem's pickup time estimates.
 */
public class CareemTimeResponse {

    private List<CareemTime> times;

    /**
     * Returns null when the list was never filled, since the field has no initializer.
     */
    public List<CareemTime> getTimes() {
        return times;
    }

    public static class CareemTime {

        private long eta;

        private String product_id;

        private String display_name;

        public long getEta() {
            return eta;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getDisplay_name() {
            return display_name;
        }
    }
}
