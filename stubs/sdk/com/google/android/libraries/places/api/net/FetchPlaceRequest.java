/*
 * Stand-in for the Google Places SDK's place request (see PlacesClient); builder() gives a request that builds
 * itself. The place service answers with every field it has, so the asked fields narrow nothing.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FetchPlaceRequest {
    final String placeId;

    private FetchPlaceRequest(String placeId) {
        this.placeId = placeId;
    }

    public static FetchPlaceRequest builder(String placeId, List<Place.Field> fields) {
        return new FetchPlaceRequest(placeId);
    }

    public FetchPlaceRequest build() {
        return this;
    }
}
