/*
 * Models the savings summary reply. data carries the currency, the current month label, this
 * month's and lifetime savings, chart points in graph_data and per-category totals in
 * progress_data. GraphValue exposes only its value; its label has no getter.
 */
package com.zalmefen.connect.models;

import java.util.List;

/** The member's savings summary by month or by year (GET /user/redemption/summary). */
public class ModelRedemptionSummeryResponse {
    private int http_response;
    private RedemptionSummeryObject data;

    public int getHttp_response() {
        return http_response;
    }

    public RedemptionSummeryObject getData() {
        return data;
    }

    public static class RedemptionSummeryObject {
        private String currency;
        private String current_month;
        private double current_month_saving;
        private double life_time_saving;
        /**
         * Both lists are null, not empty, when the reply omits them, since nothing here
         * initialises them.
         */
        private List<GraphValue> graph_data;
        private List<ProgressValue> progress_data;

        public String getCurrency() {
            return currency;
        }

        public String getCurrent_month() {
            return current_month;
        }

        public double getCurrent_month_saving() {
            return current_month_saving;
        }

        public double getLife_time_saving() {
            return life_time_saving;
        }

        public List<GraphValue> getGraph_data() {
            return graph_data;
        }

        public List<ProgressValue> getProgress_data() {
            return progress_data;
        }
    }

    /** One point of the savings chart: a month or year and its savings. */
    public static class GraphValue {
        private String label;
        /**
         * This is a float, unlike the double values elsewhere in this reply, so it keeps only
         * about seven significant digits; for example, 12345678.9 reads back as 12345679.
         */
        private float value;

        public float getValue() {
            return value;
        }
    }

    /** Savings in one category. */
    public static class ProgressValue {
        private String title;
        private double value;

        public String getTitle() {
            return title;
        }

        public double getValue() {
            return value;
        }
    }
}
