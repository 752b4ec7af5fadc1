/*
 * Hosts the favourites screen as a tab strip over a ViewPager whose pages come from
 * FavouritesPagerAdaptor, built from a single title read from resources. setViews wires the pager,
 * adaptor and tabs once the view exists, then restyles the tab labels. The adaptor's
 * notifyDataChange is called both when page 0 is selected and when the fragment is shown again
 * after being hidden, so returning to the screen refreshes it. Page changes are also logged as
 * analytics events.
 */
package com.zalmefen.connect.favouritestab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.FavouritesPagerAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavPingsContainer extends Fragment {
    private TabLayout tabLayoutOffersTab;
    private ViewPager pagerOfferTabs;
    /**
     * Stays null until onViewCreated runs setViews; onHiddenChanged checks for that before using
     * it.
     */
    private FavouritesPagerAdaptor adaptorTabs;

    private void setViews(View view) {
        tabLayoutOffersTab = view.findViewById(R.id.tablayout_merchents);
        List<String> tabsTitleList = new ArrayList<>();
        tabsTitleList.add(getResources().getString(R.string.favourite_lower_cap));
        pagerOfferTabs = view.findViewById(R.id.pager_merchent);
        // The limit equals the title count, one here, so that many pages on each side of the
        // current one are kept alive.
        pagerOfferTabs.setOffscreenPageLimit(tabsTitleList.size());
        adaptorTabs = new FavouritesPagerAdaptor(getChildFragmentManager(), tabsTitleList);
        pagerOfferTabs.setAdapter(adaptorTabs);
        tabLayoutOffersTab.setupWithViewPager(pagerOfferTabs);
        pagerOfferTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the favourites page; every other position is logged as the pinged
                // page.
                if (position == 0) {
                    adaptorTabs.notifyDataChange();
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Favourites", "select_favourites", true);
                } else {
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Favourites", "select_pinged", true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setupWithViewPager, because before that the tab strip has no tab views for
        // setTabFonts to walk.
        setTabFonts();
    }

    private void setTabFonts() {
        try {
            // Walks the TabLayout's inner views: its first child holds one ViewGroup per tab, and
            // every TextView inside a tab gets the monospace face. A layout that doesn't match
            // these casts throws, and the catch leaves the default fonts.
            ViewGroup vg = (ViewGroup) tabLayoutOffersTab.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(Typeface.MONOSPACE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FragmentFavPingsContainer newInstance() {
        FragmentFavPingsContainer fragment = new FragmentFavPingsContainer();
        // if you have data to send with fragment's object, obtain it in arguments and send with fragment's object.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favourites_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only once setViews has created the adaptor, and only when the fragment becomes
        // visible.
        if (!hidden & adaptorTabs != null) {
            adaptorTabs.notifyDataChange();
        }
        super.onHiddenChanged(hidden);
    }
}
