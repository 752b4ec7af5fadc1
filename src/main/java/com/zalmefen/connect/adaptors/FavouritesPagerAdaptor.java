/*
 * A FragmentStatePagerAdapter whose count follows the titles list; every position other than 0
 * gets a pinged-offers page. Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page
 * reaches the resumed state. instantiateItem keeps a reference to the favourites page it sees, so
 * notifyDataChange can ask that page to reload.
 */
package com.zalmefen.connect.adaptors;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.favouritestab.FragmentFavourites;
import com.zalmefen.connect.favouritestab.FragmentPingedOffers;

import java.util.List;

/**
 * Pages of the favourites tab, one per title: page 0 lists the favourite merchants, page 1 the
 * pinged (shared) offers.
 */
public class FavouritesPagerAdaptor extends FragmentStatePagerAdapter {
    private final List<String> titles;
    private FragmentFavourites favouritesFragment;

    public FavouritesPagerAdaptor(FragmentManager fm, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return FragmentFavourites.newInstance();
        return FragmentPingedOffers.newInstance();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The superclass may return a fragment restored from saved state without calling getItem,
        // so the reference is taken here to cover both cases.
        if (fragment instanceof FragmentFavourites)
            favouritesFragment = (FragmentFavourites) fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Reloads the favourites page from the database.
     */
    public void notifyDataChange() {
        // Does nothing until the favourites page exists, and skips the reload when that page is no
        // longer attached to its activity.
        if (favouritesFragment != null && favouritesFragment.isAdded())
            favouritesFragment.loadFavMerchetnsFromDB();
    }
}
