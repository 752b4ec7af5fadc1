package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /app/tabs: the offers tabs of a category.
 */
public class ModelTabsResponce {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ModelOffersTab> tabs;

        public List<ModelOffersTab> getTabs() {
            return tabs;
        }
    }
}
