package com.zalmefen.connect.models;

/**
 * Reply of /configurations/cheers.
 */
public class ModelCheersConfigApiResponce {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean is_cheers_enabled;

        private String cheers_rule;

        public boolean is_cheers_enabled() {
            return is_cheers_enabled;
        }

        public String getCheers_rule() {
            return cheers_rule;
        }
    }
}
