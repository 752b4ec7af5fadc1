/*
 * Stand-in for the Google Places SDK's client (see Places): address predictions for typed text, biased to the
 * request's bounds, and a place's coordinates by its id, from the place service of the backend stand-in. Each request
 * runs on a background thread; its task's listeners run on the main thread. A request that gets no answer fails with
 * an ApiException (network error).
 */
package com.google.android.libraries.places.api.net;

import android.os.AsyncTask;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PlacesClient {
    private final String serviceUrl;

    /**
     * Unlike the SDK, whose PlacesClient is an interface from Places.createClient, this class
     * takes a service base address.
     */
    public PlacesClient(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            // Only query and bias bounds are sent; the SDK also applies countries, type filters,
            // origin and location restriction.
            String path = "autocomplete?input=" + URLEncoder.encode(request.query, "UTF-8");
            if (request.locationBias != null) {
                LatLngBounds bounds = request.locationBias.getBounds();
                path += "&bounds=" + bounds.southwest.latitude + "," + bounds.southwest.longitude + ","
                        + bounds.northeast.latitude + "," + bounds.northeast.longitude;
            }
            JSONArray found = get(path).getJSONArray("predictions");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < found.length(); i++) {
                JSONObject p = found.getJSONObject(i);
                predictions.add(new AutocompletePrediction(p.getString("place_id"), p.getString("description")));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            JSONObject place = get("details?place_id=" + URLEncoder.encode(request.placeId, "UTF-8")).getJSONObject("result");
            // Only coordinates are filled, while the SDK fills each place field the request lists.
            return new FetchPlaceResponse(new Place(new LatLng(place.getDouble("lat"), place.getDouble("lng"))));
        });
    }

    private JSONObject get(String path) throws ApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (IOException | JSONException e) {
            throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString()));
        }
    }
}
