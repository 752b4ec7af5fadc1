/*
 * Wraps the filter choices under data; getData().getFilters() returns the list, which stays null
 * if never filled.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /filters: the filter choices.
 */
public class ModelFiltersEndPointResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ModelFilterOptionsItem> filters;

        public List<ModelFilterOptionsItem> getFilters() {
            return filters;
        }
    }
}
