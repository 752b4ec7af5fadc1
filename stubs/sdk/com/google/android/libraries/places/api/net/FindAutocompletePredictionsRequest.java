/*
 * Stand-in for the Google Places SDK's prediction request (see PlacesClient); builder() gives a request that builds
 * itself. Every place that the stand-in knows is an address, so the type filter narrows nothing, and the session
 * token, which groups a search's requests for billing, bills nothing here.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {
    String query = "";
    RectangularBounds locationBias;

    private FindAutocompletePredictionsRequest() {
    }

    public static FindAutocompletePredictionsRequest builder() {
        return new FindAutocompletePredictionsRequest();
    }

    public FindAutocompletePredictionsRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public FindAutocompletePredictionsRequest setLocationBias(RectangularBounds bounds) {
        this.locationBias = bounds;
        return this;
    }

    public FindAutocompletePredictionsRequest setTypeFilter(TypeFilter filter) {
        return this;
    }

    public FindAutocompletePredictionsRequest setSessionToken(AutocompleteSessionToken token) {
        return this;
    }

    public FindAutocompletePredictionsRequest build() {
        return this;
    }
}
