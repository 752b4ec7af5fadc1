package com.zalmefen.connect.models;

/**
 * Reply of /configs: the app configuration.
 */
public class ModelConfigApiResult {

    private Data data;

    public static class Data {

        private Configs configs;
    }

    public static class Configs {

        private boolean analytics_enabled;

        private boolean force_update;

        private String latest_version;

        private String currency;

        private String support_email;

        // read from the stored preferences under their names (ThreadCheckConfiguration stores them)
        private String demographics_is_active;

        private String demographics_screen_locations;

        private String key_cart_link;
    }
}
