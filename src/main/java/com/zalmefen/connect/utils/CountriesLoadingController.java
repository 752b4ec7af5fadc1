/*
 * Requests the country list once, when the controller is created, and passes the result to one
 * listener through deliver. A successful response is copied into a new list. A response that
 * cannot be read, a network error and an error response all end in a null list, so callers tell
 * failure from success by checking for null.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelCountriesApiResponce;
import com.zalmefen.connect.models.ModelErrorResponce;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the list of countries from the backend as soon as it is created and hands it to the
 * listener; a failed load hands on null.
 */
public class CountriesLoadingController {

    public interface OnCountriesLoadedListener {
        void onCountriesLoaded(List<CountryItemModel> countryItemModels);
    }

    private final OnCountriesLoadedListener listener;

    public CountriesLoadingController(Context context, OnCountriesLoadedListener listener) {
        this.listener = listener;
        // The listener is assigned before the request is sent, so every callback path can reach it
        // through deliver.
        ApisRequestManager.hitGetCountries(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object object) {
                List<CountryItemModel> countries = null;
                // A response of another type or one without its data part throws here. The
                // exception is only printed, and countries stays null.
                try {
                    ModelCountriesApiResponce responce = (ModelCountriesApiResponce) object;
                    countries = new ArrayList<>(responce.getData().getCountries());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(countries);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                deliver(null);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                deliver(null);
            }
        });
    }

    private void deliver(List<CountryItemModel> countries) {
        if (listener != null) {
            listener.onCountriesLoaded(countries);
        }
    }
}
