package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /country: the countries for the sign-up pickers.
 */
public class ModelCountriesApiResponce {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<CountryItemModel> countries;

        public List<CountryItemModel> getCountries() {
            return countries;
        }
    }
}
