/*
 * Models the product detail reply: data holds the list of detail sections and a PaymentInfo block.
 * PaymentInfo carries two URL and title pairs, one under buy_page and one under pm_buy_page.
 * Nothing here assigns the fields, so an absent block reads as null.
 */
package com.zalmefen.connect.models;

import java.util.List;

/** A product's detail (GET /product/details): its sections and how to pay for it. */
public class ModelProductDetailResponce {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ModelProductDetail> productDetails;
        private PaymentInfo payment_info;

        public List<ModelProductDetail> getProductDetails() {
            return productDetails;
        }

        public PaymentInfo getPayment_info() {
            return payment_info;
        }
    }

    public static class PaymentInfo {
        private String buy_page_url;
        private String buy_page_title;
        private String pm_buy_page_url;
        private String pm_buy_page_title;

        public String getBuy_page_url() {
            return buy_page_url;
        }

        public String getBuy_page_title() {
            return buy_page_title;
        }

        public String getPm_buy_page_url() {
            return pm_buy_page_url;
        }

        public String getPm_buy_page_title() {
            return pm_buy_page_title;
        }
    }
}
