package com.zalmefen.connect.models;

/**
 * Reply of /user/unfriend; unfriend_status is the text shown.
 */
public class ModelUnfriendResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String unfriend_status;

        public String getUnfriend_status() {
            return unfriend_status;
        }
    }
}
