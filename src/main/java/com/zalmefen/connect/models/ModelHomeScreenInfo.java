/*
 * Wraps the home screen reply: under data, the list of sections and two travel settings.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /home.
 */
public class ModelHomeScreenInfo {

    private ModelHomeInfoData data;

    public ModelHomeInfoData getData() {
        return data;
    }

    public static class ModelHomeInfoData {

        private List<ModelHomeSectionItem> homeSections;

        /**
         * A String rather than a boolean, so readers compare its text instead of testing a flag.
         */
        private String isKaligoTravelEnable;

        private String kaligoSignInApiEndpoint;

        public List<ModelHomeSectionItem> getHomeSections() {
            return homeSections;
        }

        public String getIsKaligoTravelEnable() {
            return isKaligoTravelEnable;
        }

        public String getKaligoSignInApiEndpoint() {
            return kaligoSignInApiEndpoint;
        }
    }
}
