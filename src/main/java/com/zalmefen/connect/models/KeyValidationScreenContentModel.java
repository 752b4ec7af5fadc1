/*
 * Wraps the key validation screen's configuration as data.configurations: the welcome, key input
 * and failure texts, how many boxes the key entry has, and how its characters are grouped and
 * joined.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /app/key/validation/config: texts and the key's box layout (e.g. pattern "3,3,3", separator "-").
 */
public class KeyValidationScreenContentModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The field name is plural but the type is singular; getConfigurations returns this one
         * object.
         */
        private Configuration configurations;

        public Configuration getConfigurations() {
            return configurations;
        }
    }

    public static class Configuration {

        private String welcomeMessage;

        private String keyInputMessage;

        /**
         * Kept apart from keyInputPattern; nothing here checks that this count agrees with the
         * groups in the pattern.
         */
        private int numberOfBoxes;

        private String keyInputPattern;

        private String keySeparator;

        private String keyFailureMessage;

        public String getWelcomeMessage() {
            return welcomeMessage;
        }

        public String getKeyInputMessage() {
            return keyInputMessage;
        }

        public int getNumberOfBoxes() {
            return numberOfBoxes;
        }

        public String getKeyInputPattern() {
            return keyInputPattern;
        }

        public String getKeySeparator() {
            return keySeparator;
        }

        public String getKeyFailureMessage() {
            return keyFailureMessage;
        }
    }
}
