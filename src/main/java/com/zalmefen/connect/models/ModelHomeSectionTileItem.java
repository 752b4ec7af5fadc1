/*
 * Carries the fields of every tile kind in one flat class, so any field a reply does not fill
 * stays null, false or zero, and readers must check each field they use. The link fields carry
 * where a tile leads, and the web view fields carry a page title, a back-enabled flag and a
 * closing message. Category and savings are nested objects, and the welcome, foreground and main
 * top fields hold header card text and styling.
 */
package com.zalmefen.connect.models;

import java.util.HashMap;
import java.util.List;

/**
 * A tile of a home section: a category, a featured merchant, or a header card (savings, messaging, freemium).
 */
public class ModelHomeSectionTileItem {

    private String identifier;

    private String tileId;

    /**
     * This tile-level apiName is separate from category.apiName below; nothing here keeps the two
     * in step.
     */
    private String apiName;

    private String displayName;

    private String image;

    private String bannerImage;

    private String logo;

    /**
     * A single message, while messages below holds a list; either may be absent.
     */
    private String message;

    private List<String> messages;

    private String deepLink;

    /**
     * Read through getIsDeepLink; it is a primitive, so it is false when not set.
     */
    private boolean isDeepLink;

    private boolean is_external_link;

    private String getAwaySdkDeepLink;

    private String internalWebviewTitle;

    private boolean internalWebBackEnabled;

    private String onCloseWebviewMsg;

    private String onlineDeliveryTitle;

    /**
     * Declared as HashMap, and the getter returns this same map, so changes a reader makes to it
     * show in this tile.
     */
    private HashMap<String,String> cashlessDeliveryParams;

    private Category category;

    private Savings savings;

    private String welcomeTitle;

    private String foregroundText;

    private String foregroundTextAdditional;

    /**
     * The colours and image of the header's top area, all held as strings.
     */
    private String mainTopColor;

    private String mainTopImage;

    private String mainTopTextColor;

    public String getIdentifier() {
        return identifier;
    }

    public String getTileId() {
        return tileId;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        return image;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getLogo() {
        return logo;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public boolean getIsDeepLink() {
        return isDeepLink;
    }

    public boolean getIs_external_link() {
        return is_external_link;
    }

    public String getGetAwaySdkDeepLink() {
        return getAwaySdkDeepLink;
    }

    public String getInternalWebviewTitle() {
        return internalWebviewTitle;
    }

    public boolean isInternalWebBackEnabled() {
        return internalWebBackEnabled;
    }

    public String getOnCloseWebviewMsg() {
        return onCloseWebviewMsg;
    }

    public String getOnlineDeliveryTitle() {
        return onlineDeliveryTitle;
    }

    public HashMap<String,String> getCashlessDeliveryParams() {
        return cashlessDeliveryParams;
    }

    public Category getCategory() {
        return category;
    }

    public Savings getSavings() {
        return savings;
    }

    public String getWelcomeTitle() {
        return welcomeTitle;
    }

    public String getForegroundText() {
        return foregroundText;
    }

    public String getForegroundTextAdditional() {
        return foregroundTextAdditional;
    }

    public String getMainTopColor() {
        return mainTopColor;
    }

    public String getMainTopImage() {
        return mainTopImage;
    }

    public String getMainTopTextColor() {
        return mainTopTextColor;
    }

    public static class Category {

        private String apiName;

        public String getApiName() {
            return apiName;
        }
    }

    /**
     * Figures for a savings card: counts as ints, and the yearly amount as a double with a
     * separate label string.
     */
    public static class Savings {

        private int offers_used;

        private double savings_this_year;

        private String savings_this_year_label;

        private int smiles_earned;

        public int getOffers_used() {
            return offers_used;
        }

        public double getSavings_this_year() {
            return savings_this_year;
        }

        public String getSavings_this_year_label() {
            return savings_this_year_label;
        }

        public int getSmiles_earned() {
            return smiles_earned;
        }
    }
}
