/*
 * Wraps the owned products under data; getData().getProducts() returns the list, which stays null
 * when never filled.
 */
package com.zalmefen.connect.models;

import java.util.List;

/** The products the member owns (GET /user/{id}/products). */
public class ModelMyProductsResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ModelMyProductISectionItem> products;

        public List<ModelMyProductISectionItem> getProducts() {
            return products;
        }
    }
}
