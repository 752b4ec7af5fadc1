// Stand-in for the Appboy SDK's feed click listener (no registry serves Appboy). Returning true
// means the app handled the card; false lets the feed run the card's own action.
package com.appboy.ui.feed.listeners;

import android.content.Context;

import com.appboy.models.cards.Card;
import com.appboy.ui.actions.IAction;

public interface IFeedClickActionListener {
    boolean onFeedCardClicked(Context context, Card card, IAction action);
}
