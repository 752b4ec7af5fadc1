/*
 * Models the travel countries reply: data holds the CountryItemModel list, which getCountries
 * returns as null if the reply had none.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /country?istravel=true: the travel countries.
 */
public class ModelTravelCountriesResult {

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
