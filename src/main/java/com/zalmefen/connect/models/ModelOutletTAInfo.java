package com.zalmefen.connect.models;

/**
 * TripAdvisor's info on an outlet (rating image, review count, page).
 */
public class ModelOutletTAInfo {

    private String rating_image_url;

    private String num_reviews;

    private String web_url;

    public String getRating_image_url() {
        return rating_image_url;
    }

    public String getNum_reviews() {
        return num_reviews;
    }

    public String getWeb_url() {
        return web_url;
    }
}
