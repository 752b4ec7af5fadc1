package com.zalmefen.connect;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Host set-up (registered in robolectric.properties, for the tests and the start command): the phone's geocoder
 * answers from the backend stand-in's invented places (stubs/server/backend/data.json). Reverse geocoding gives the
 * nearest place within NEAR_METRES, with its address line, locality and coordinates, and nothing when none is that near.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
    private static final float NEAR_METRES = 250;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/backend/data.json")), StandardCharsets.UTF_8);
        JsonObject nearest = null;
        float nearestMetres = NEAR_METRES;
        float[] metres = new float[1];
        for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            Location.distanceBetween(latitude, longitude, place.get("lat").getAsDouble(), place.get("lng").getAsDouble(), metres);
            if (metres[0] <= nearestMetres) {
                nearest = place;
                nearestMetres = metres[0];
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, nearest.get("address").getAsString());
            address.setLocality(nearest.get("locality").getAsString());
            address.setLatitude(nearest.get("lat").getAsDouble());
            address.setLongitude(nearest.get("lng").getAsDouble());
            found.add(address);
        }
        return found;
    }
}
