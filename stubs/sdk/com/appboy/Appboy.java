// Stand-in for the Appboy marketing SDK, which no package registry serves. A plain local
// replacement that lets the app's code run: it keeps the news feed's subscribers in memory and
// talks to no service, so the feed it hands out stays empty and custom events only go to the log.
package com.appboy;

import android.content.Context;
import android.util.Log;

import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;
import com.appboy.models.cards.Card;
import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.List;

public class Appboy {

    private static Appboy instance;

    private final List<IEventSubscriber<FeedUpdatedEvent>> feedSubscribers = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public synchronized void subscribeToFeedUpdates(IEventSubscriber<FeedUpdatedEvent> subscriber) {
        if (!feedSubscribers.contains(subscriber)) {
            feedSubscribers.add(subscriber);
        }
    }

    public synchronized <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        feedSubscribers.remove(subscriber);
    }

    /** Hands every subscriber the current feed. */
    public void requestFeedRefresh() {
        List<IEventSubscriber<FeedUpdatedEvent>> subscribers;
        FeedUpdatedEvent event;
        synchronized (this) {
            subscribers = new ArrayList<>(feedSubscribers);
            event = new FeedUpdatedEvent(new ArrayList<>(cards));
        }
        for (IEventSubscriber<FeedUpdatedEvent> subscriber : subscribers) {
            subscriber.trigger(event);
        }
    }

    public synchronized List<Card> getCachedCards() {
        return new ArrayList<>(cards);
    }

    /** No service receives events here: they are only written to the log. */
    public void logCustomEvent(String eventName) {
        Log.d("Appboy", "custom event: " + eventName);
    }

    public void logCustomEvent(String eventName, AppboyProperties properties) {
        Log.d("Appboy", "custom event: " + eventName + " " + (properties == null ? "" : properties.forJsonPut()));
    }
}
