package com.zalmefen.connect.models;

/**
 * TripAdvisor's info on an outlet (rating image, review count, page).
 */
public class ModelOutletTAInfo {

    private String rating_image_url;

    private String num_reviews;

    private String web_url;
}
