package com.zalmefen.connect.searchs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.adaptors.OfferTabsPagerAdaptor;

/**
 * The outlets of a category that match a keyword, in the offers tabs' outlet list.
 */
public class FragmentOutletsSearch extends OfferTabsPagerAdaptor.OffersTabPage {

    public static Fragment newInstance(String category, String keyword) {
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        args.putString(QUERY, keyword);
        Fragment fragment = new FragmentOutletsSearch();
        fragment.setArguments(args);
        return fragment;
    }
}
