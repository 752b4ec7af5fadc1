/*
 * Gson model of the get_smiles reply. data holds the balance, the earned and spent totals under
 * snake_case keys, and a history of entries; history starts as an empty list, so a reply without
 * it still gives one.
 */
package com.calvitor.models.getsmiles;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The gamification service's reply to get_smiles: the member's smiles balance and its history. */
public class GetSmiles {
    private String cmd;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int smiles;
        @SerializedName("smiles_earned")
        private int smilesEarned;
        @SerializedName("smiles_spent")
        private int smilesSpent;
        private List<Entry> history = new ArrayList<>();

        public int getSmiles() {
            return smiles;
        }

        public List<Entry> getHistory() {
            return history;
        }
    }

    public static class Entry {
        private String title;
        private int smiles;
        private String date;

        public String getTitle() {
            return title;
        }

        public int getSmiles() {
            return smiles;
        }

        /**
         * Kept as the raw string from the reply; it is never parsed into a date here.
         */
        public String getDate() {
            return date;
        }
    }
}
