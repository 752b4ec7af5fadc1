/*
 * Wraps the outlet listing and search reply. data carries the outlets, featured merchants, search
 * suggestions and a flag for the delivery purchase view. The shown code never assigns these
 * fields, so each getter returns null (false for the flag) until a deserializer fills them.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of every outlet listing and search.
 */
public class ModelOutletsApiResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ModelOutletItem> outlets;

        private List<ModelMerchant> featured_merchants;

        private List<ModelSearchSuggestionItem> search_results;

        private boolean showDeliveryPurchaseView;

        public List<ModelOutletItem> getOutlets() {
            return outlets;
        }

        public List<ModelMerchant> getFeatured_merchants() {
            return featured_merchants;
        }

        public List<ModelSearchSuggestionItem> getSearch_results() {
            return search_results;
        }

        public boolean isShowDeliveryPurchaseView() {
            return showDeliveryPurchaseView;
        }
    }
}
