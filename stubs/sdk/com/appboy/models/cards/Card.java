// Stand-in for the Appboy SDK's news feed card (no registry serves Appboy): a link and a read flag.
package com.appboy.models.cards;

public class Card {

    private final String url;
    private boolean viewed;

    public Card(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
