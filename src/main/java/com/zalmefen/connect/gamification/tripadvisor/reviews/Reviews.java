/*
 * Wraps the list of Data built by RecentReviewsController; the constructor keeps the given list
 * reference.
 */
package com.zalmefen.connect.gamification.tripadvisor.reviews;

import java.util.List;

/** A place's recent reviews. */
public class Reviews {
    private final List<Data> data;

    public Reviews(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }
}
