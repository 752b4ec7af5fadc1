// Stand-in for the Appboy SDK's news feed screen (no registry serves Appboy): a plain list of the
// feed's card links, or a line saying the feed is empty.
package com.appboy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appboy.Appboy;
import com.appboy.models.cards.Card;

import java.util.List;

public class AppboyFeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        List<Card> cards = Appboy.getInstance(inflater.getContext()).getCachedCards();
        if (cards.isEmpty()) {
            TextView empty = new TextView(inflater.getContext());
            empty.setText("No news yet");
            list.addView(empty);
        }
        for (Card card : cards) {
            TextView row = new TextView(inflater.getContext());
            row.setText(card.getUrl());
            list.addView(row);
            card.setViewed(true);
        }
        return list;
    }
}
