package com.zalmefen.connect.gamification.tripadvisor.reviews;

/** One review: its title, its text and the image of its rating. */
public class Data {
    private final String title;
    private final String text;
    private final String ratingImageUrl;

    public Data(String title, String text, String ratingImageUrl) {
        this.title = title;
        this.text = text;
        this.ratingImageUrl = ratingImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getRatingImageUrl() {
        return ratingImageUrl;
    }
}
