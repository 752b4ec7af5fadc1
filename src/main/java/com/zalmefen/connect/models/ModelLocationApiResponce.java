/*
 * Wraps the list of locations under data; each item gives an id, a name, a region and an image
 * URL.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /locations: the cities the user can pick.
 */
public class ModelLocationApiResponce {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ModelLocationItem> locations;

        public List<ModelLocationItem> getLocations() {
            return locations;
        }
    }

    public static class ModelLocationItem {

        /**
         * An int here, while ModelLoginInfo keeps location_id as a String and ModelDeliveryRule
         * keeps it as a long, so comparing them needs a conversion.
         */
        private int id;

        private String name;

        private String region;

        private String image_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRegion() {
            return region;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
