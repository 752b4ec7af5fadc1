/*
 * Reads the deep link reply as data.getawayInfoModel, which holds a general deep link and a
 * separate getaways SDK deep link.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /kaligo/deeplink: where a getaways deep link leads.
 */
public class ModelGetAwayDeeplinkInfo {

    /**
     * Gson maps the JSON key data to this field, so renaming the field does not change the key it
     * reads.
     */
    @SerializedName("data")
    private ModelGetAwayInfoData modelGetAwayInfoData;

    public ModelGetAwayInfoData getModelGetAwayInfoData() {
        return modelGetAwayInfoData;
    }

    public static class ModelGetAwayInfoData {

        private GetawayInfoModel getawayInfoModel;

        public GetawayInfoModel getGetawayInfoModel() {
            return getawayInfoModel;
        }
    }

    public static class GetawayInfoModel {

        private String deepLink;

        private String getAwaySdkDeepLink;

        public String getDeepLink() {
            return deepLink;
        }

        public String getGetAwaySdkDeepLink() {
            return getAwaySdkDeepLink;
        }
    }
}
