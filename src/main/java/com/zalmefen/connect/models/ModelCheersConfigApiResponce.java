/*
 * Carries under data a flag turning cheers on and the text of the cheers rule.
 */
package com.zalmefen.connect.models;

/**
 * Reply of /configurations/cheers.
 */
public class ModelCheersConfigApiResponce {

    private Data data;

    public static class Data {

        private boolean is_cheers_enabled;

        private String cheers_rule;
    }
}
