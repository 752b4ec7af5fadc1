/*
 * Turns the reviews service's JSON reply into a Reviews object holding one Data per array entry,
 * in array order. It is used through one lazily created shared instance.
 */
package com.zalmefen.connect.gamification.tripadvisor.reviews.controller;

import com.zalmefen.connect.gamification.tripadvisor.reviews.Data;
import com.zalmefen.connect.gamification.tripadvisor.reviews.Reviews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the reviews service's reply: {"data":[{"title", "text", "rating_image_url"}, ...]}. */
public class RecentReviewsController {
    private static RecentReviewsController instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static RecentReviewsController getSingletonInstance() {
        if (instance == null) {
            instance = new RecentReviewsController();
        }
        return instance;
    }

    /**
     * Throws JSONException when "data" is missing or is not an array, or when an entry is not an
     * object. A missing title or text becomes an empty string through optString's default, while a
     * missing rating image URL stays null.
     */
    public Reviews JsonParseRecentReviewsReponse(JSONObject response) throws JSONException {
        JSONArray items = response.getJSONArray("data");
        List<Data> reviews = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            reviews.add(new Data(item.optString("title"), item.optString("text"), item.optString("rating_image_url", null)));
        }
        return new Reviews(reviews);
    }
}
