package com.zalmefen.connect.models;

/**
 * Reply of /configs: the app configuration.
 */
public class ModelConfigApiResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Configs configs;

        public Configs getConfigs() {
            return configs;
        }
    }

    public static class Configs {

        private boolean analytics_enabled;

        private boolean force_update;

        private String latest_version;

        private String currency;

        private String support_email;

        public boolean isAnalytics_enabled() {
            return analytics_enabled;
        }

        public boolean isForce_update() {
            return force_update;
        }

        public String getLatest_version() {
            return latest_version;
        }

        public String getCurrency() {
            return currency;
        }

        public String getSupport_email() {
            return support_email;
        }
    }
}
