/* Stand-in for the Google Places SDK's session token (see FindAutocompletePredictionsRequest: it bills nothing here). */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
