/*
 * newInstance stores the category, a tab tag and two ids in the fragment arguments. onViewCreated
 * reads them, wires the back and search buttons, then calls loadTabs. A tabs reply of the expected
 * type reaches setTabs, which refills tabsList, builds a new pager adapter over it and then calls
 * setPageSelected with the kept tag. The spinner is hidden on every outcome while the fragment is
 * attached.
 */
package com.zalmefen.connect.offerstabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.OfferTabsPagerAdaptor;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelTabsResponce;
import com.zalmefen.connect.searchs.ActivityOutletsSearch;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's offers: the tabs the server lists for the category (all offers, monthly, new, …),
 * each a page of outlets, with a search button into the outlet search of that category. A tab tag
 * (e.g. "MonthlyOffers", from a deep link) picks the page shown first.
 */
public class FragmentContainerOffersTab extends OfferTabParentFragment {
    private static final String CATEGORY = "category";
    private static final String TAB_TAG = "tab_tag";
    private static final String TAB_ID = "tab_id";
    private static final String SUB_TAB_ID = "sub_tab_id";
    /**
     * One list is shared by setTabs and setPageSelected, and the adapter is given this same list
     * object.
     */
    private final List<ModelOffersTab> tabsList = new ArrayList<>();
    private ViewPager pagerOfferTabs;
    private TabLayout tabLayoutOffersTab;
    private ProgressBar pbLoadingTabs;
    private String selectedCategory;
    private String selectedTabTag;
    /**
     * Read once from the arguments and never reassigned. Unlike the tag, an id given to
     * newInstance keeps taking part in every later setPageSelected call.
     */
    private String selectedTabId;

    public static FragmentContainerOffersTab newInstance(String category) {
        // The short overloads pass null for every value they lack, so no tag and no id are set.
        return newInstance(category, null, null, null);
    }

    public static FragmentContainerOffersTab newInstance(String category, String tabTag) {
        return newInstance(category, tabTag, null, null);
    }

    /**
     * clientName is stored as the tab tag, while subTabID and tabId go under their own keys.
     */
    public static FragmentContainerOffersTab newInstance(String category, String clientName, String subTabID, String tabId) {
        FragmentContainerOffersTab fragment = new FragmentContainerOffersTab();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        args.putString(TAB_TAG, clientName);
        args.putString(SUB_TAB_ID, subTabID);
        args.putString(TAB_ID, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container_offers_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is non-null only for an instance created through newInstance; without
        // arguments these reads throw.
        selectedCategory = getArguments().getString(CATEGORY);
        selectedTabTag = getArguments().getString(TAB_TAG);
        selectedTabId = getArguments().getString(TAB_ID);
        pagerOfferTabs = view.findViewById(R.id.pager_offers_tabs);
        tabLayoutOffersTab = view.findViewById(R.id.tablayout_offers_tabs);
        pbLoadingTabs = view.findViewById(R.id.pb_loading_tabs);
        ((TextView) view.findViewById(R.id.tv_offer_cat)).setText(selectedCategory);
        OnInteractionHomeActivityListener.setBackToHome(this, view.findViewById(R.id.iv_back));
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search is scoped to the current category, and the clicked view is passed
                // along.
                ActivityOutletsSearch.startActivity(getActivity(), selectedCategory, "", v);
            }
        });
        loadTabs();
    }

    private void loadTabs() {
        pbLoadingTabs.setVisibility(View.VISIBLE);
        ApisRequestManager.getTabsCall(getActivity(), selectedCategory, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // The reply can arrive after the fragment is detached, when its views and child
                // fragment manager must not be used.
                if (!isAdded())
                    return;
                pbLoadingTabs.setVisibility(View.GONE);
                // A response of another type, or one with null data, still hides the spinner but
                // builds no tabs, so the pager stays empty.
                if (response instanceof ModelTabsResponce && ((ModelTabsResponce) response).getData() != null)
                    setTabs(((ModelTabsResponce) response).getData().getTabs());
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (isAdded())
                    pbLoadingTabs.setVisibility(View.GONE);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                if (isAdded())
                    pbLoadingTabs.setVisibility(View.GONE);
            }
        });
    }

    private void setTabs(List<ModelOffersTab> tabs) {
        // Cleared first, so a second load replaces the tabs instead of appending to them; null
        // tabs leave the list empty.
        tabsList.clear();
        if (tabs != null)
            tabsList.addAll(tabs);
        OfferTabsPagerAdaptor adaptorOffersTabs = new OfferTabsPagerAdaptor(getChildFragmentManager(), tabsList);
        adaptorOffersTabs.setCategorySelected(selectedCategory);
        // ViewPager keeps this many pages on each side of the current one, so every tab page stays
        // alive. For example, 5 tabs give a limit of 5. max keeps the limit at 1 or more when
        // there are no tabs.
        pagerOfferTabs.setOffscreenPageLimit(Math.max(1, tabsList.size()));
        pagerOfferTabs.setAdapter(adaptorOffersTabs);
        tabLayoutOffersTab.setupWithViewPager(pagerOfferTabs);
        // Up to three tabs share the width in fixed mode; four or more scroll.
        tabLayoutOffersTab.setTabMode(tabsList.size() < 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // Applies a tag that was set before or during loading, now that tabsList has entries to
        // match.
        setPageSelected(selectedTabTag);
    }

    /**
     * Shows the tab whose tag (or, failing that, id) matches; before the tabs have loaded the tag
     * is kept and applied once they arrive.
     */
    public void setPageSelected(String tabTag) {
        // Overwrites any earlier tag, the one from the arguments included.
        selectedTabTag = tabTag;
        // The first matching index wins. If none matches, or the list is still empty, the pager
        // keeps its current page.
        for (int index = 0; index < tabsList.size(); index++) {
            ModelOffersTab tab = tabsList.get(index);
            // The tag is compared with getSectionType ignoring case, so "monthlyoffers" matches
            // "MonthlyOffers". The id is compared with the text form of getSection_type, so "3"
            // matches 3.
            if ((tabTag != null && tabTag.equalsIgnoreCase(tab.getSectionType()))
                    || (selectedTabId != null && selectedTabId.equals(String.valueOf(tab.getSection_type())))) {
                pagerOfferTabs.setCurrentItem(index);
                return;
            }
        }
    }
}
