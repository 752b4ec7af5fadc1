/*
 * Stand-in for the Google Places SDK (the served Places 6.1.0 needs Java 21's MatchException, which the host's
 * Java 17 lacks, and asks Google's servers): its client asks the backend stand-in's place service, at the address
 * that initialize is given (the app's places_url setting), in place of an API key.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String serviceUrl;

    private Places() {
    }

    /** serviceUrl ends with '/'. */
    public static void initialize(Context context, String serviceUrl) {
        Places.serviceUrl = serviceUrl;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(serviceUrl);
    }
}
