package com.zalmefen.connect.interfaces;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.common.EntertainerConstants;

/**
 * Host API of the home activity, called by the fragments it holds: adding, finding and popping
 * fragments on its stack, the bottom tabs, the location change and the keyword search.
 */
public interface OnInteractionHomeActivityListener {
    void addFragment(Fragment fragment, String tag, boolean addToBackStack);

    void addFragment(Fragment fragment, Fragment fragmentToHide, String tag, boolean addToBackStack);

    void addFragmentWithAnimation(Fragment fragment, Fragment fragmentToHide, String tag, boolean addToBackStack, View... views);

    void addOfferTabFragment();

    Fragment getExistingFragment(String tag);

    void onHideBottomTabs();

    void onShowBottomTabs();

    void onSetTabsVisibility(int visibility);

    void onLocationChange();

    void popAllFragment();

    void popFragment();

    void popFragmentAndAll();

    void popOfferTabFragment();

    void removeFragment(Fragment fragment);

    void setCurrentSelectedTab(int position);

    void startSearch(String tag);

    /** The home activity that holds the fragment, or null when another activity holds it. */
    static OnInteractionHomeActivityListener of(Fragment fragment) {
        return fragment.getActivity() instanceof OnInteractionHomeActivityListener ? (OnInteractionHomeActivityListener) fragment.getActivity() : null;
    }

    /** The back arrow of a page of the home activity: it hides the keyboard and goes back to home's first page. */
    static void setBackToHome(final Fragment fragment, View back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(fragment.getContext());
                OnInteractionHomeActivityListener home = of(fragment);
                if (home != null)
                    home.popAllFragment();
            }
        });
    }
}
