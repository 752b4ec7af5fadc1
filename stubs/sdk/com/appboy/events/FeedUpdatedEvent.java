// Stand-in for the Appboy SDK's feed update event (no registry serves Appboy): the cards of one
// feed refresh and how many of them are still unread.
package com.appboy.events;

import com.appboy.models.cards.Card;

import java.util.List;

public class FeedUpdatedEvent {

    private final List<Card> cards;

    public FeedUpdatedEvent(List<Card> cards) {
        this.cards = cards;
    }

    public int getUnreadCardCount() {
        int unread = 0;
        for (Card card : cards) {
            if (!card.isViewed()) {
                unread++;
            }
        }
        return unread;
    }
}
