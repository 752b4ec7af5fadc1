/*
 * Models the redemption-history reply as three read-only levels. Data holds the year label, a
 * total count and the month groups. Each MonthWiseRedemption pairs a month label and its savings
 * with that month's Redemption entries. Each Redemption carries the code, merchant, outlet, ids,
 * logo and saving that RedemptionDetailDialog displays.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /user/redemption/history: this year's redemptions by month.
 */
public class RedemptionHistoryModel {

    private boolean success;

    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String currentYear;

        /**
         * A separate int from the month lists; nothing in this class derives it from, or compares
         * it with, the list sizes.
         */
        private int totalRedemptions;

        /**
         * The field and its getter share the spelling monthWiseRedemmptions; keep the two names
         * identical if either is changed.
         */
        private List<MonthWiseRedemption> monthWiseRedemmptions;

        public String getCurrentYear() {
            return currentYear;
        }

        public int getTotalRedemptions() {
            return totalRedemptions;
        }

        public List<MonthWiseRedemption> getMonthWiseRedemmptions() {
            return monthWiseRedemmptions;
        }
    }

    public static class MonthWiseRedemption {

        private String month;

        /**
         * The saving for the whole month, kept apart from the per-redemption savings below.
         */
        private double savings;

        private List<Redemption> redemptions;

        public String getMonth() {
            return month;
        }

        public double getSavings() {
            return savings;
        }

        public List<Redemption> getRedemptions() {
            return redemptions;
        }
    }

    public static class Redemption {

        private String code;

        /**
         * offer and date have no getters, so no code outside this class reads them through it.
         */
        private String offer;

        private String merchant;

        private long merchantId;

        private String outlet;

        private long outletId;

        private String logoUrl;

        /**
         * A double. RedemptionDetailDialog prints it with at most two decimals, so 12.345 is shown
         * as "12.35".
         */
        private double savings;

        private String date;

        public String getCode() {
            return code;
        }

        public String getMerchant() {
            return merchant;
        }

        public long getMerchantId() {
            return merchantId;
        }

        public String getOutlet() {
            return outlet;
        }

        public long getOutletId() {
            return outletId;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public double getSavings() {
            return savings;
        }
    }
}
