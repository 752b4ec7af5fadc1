package com.zalmefen.connect.models;

import java.util.List;

/** A page of the merchants that come with a product (GET /merchants with product_sku or product_id). */
public class ModelProductMerchantsApiResponce {
    private int http_response;
    private Data data;

    public int getHttp_response() {
        return http_response;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ModelProductMerchantItem> merchants;

        public List<ModelProductMerchantItem> getMerchants() {
            return merchants;
        }
    }
}
