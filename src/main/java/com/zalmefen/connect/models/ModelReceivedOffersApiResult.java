/*
 * Models the shared-offers reply used for both received and sent offers: data holds a list of
 * SharedOffer entries. Each entry stores entry, offer and merchant ids, offer and merchant names,
 * a status, a date, a name and an e-mail. Only offer_name, merchant_name, status and name have
 * getters.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /sharing/receivedoffers and /sharing/sendoffers.
 */
public class ModelReceivedOffersApiResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<SharedOffer> offers;

        public List<SharedOffer> getOffers() {
            return offers;
        }
    }

    public static class SharedOffer {

        private long entry_id;

        private long offer_id;

        private String offer_name;

        private long merchant_id;

        private String merchant_name;

        private String status;

        private String date;

        private String name;

        private String email;

        public String getOffer_name() {
            return offer_name;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }
}
