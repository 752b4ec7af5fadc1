/*
 * Supplies a ViewPager with one OffersTabPage per tab. Each page's arguments carry the tab, a copy
 * of the selected filters, the category and the billing country. Each page then loads its own
 * outlets, 20 per request, using the current list size as the offset, and asks for more when
 * scrolled to the end. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged
 * rebuilds all pages from the current state.
 */
package com.zalmefen.connect.adaptors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The pages of an offers tab bar: one list of outlets per tab (the tabs the server gives for a
 * category, or fixed ones such as AllOffers / MonthlyOffers), for the category, the billing
 * country (travel) and the selected filters, 20 at a time. Tapping an outlet opens its merchant.
 */
public class OfferTabsPagerAdaptor extends FragmentStatePagerAdapter {
    private final List<ModelOffersTab> tabs = new ArrayList<>();
    private String category;
    private String billingCountry;
    private final List<ModelFilterOptionsItem> selectedFilters = new ArrayList<>();

    public OfferTabsPagerAdaptor(FragmentManager fm, List<ModelOffersTab> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        if (tabs != null)
            this.tabs.addAll(tabs);
    }

    /**
     * Fixed tabs, each title with its tag: AllOffers lists everything, MonthlyOffers the monthly
     * offers (offer_type), MoreSAOffers the offers of other products (is_more_sa).
     */
    public void setTabTitles(List<String> titles, List<String> tags) {
        tabs.clear();
        // titles and tags are read by the same index, so tags must have at least as many entries
        // as titles.
        for (int i = 0; i < titles.size(); i++) {
            HashMap<String, String> params = new HashMap<>();
            // Any tag other than the two checked here, AllOffers included, gets an empty parameter
            // map.
            if ("MonthlyOffers".equals(tags.get(i)))
                params.put("offer_type", "monthly");
            else if ("MoreSAOffers".equals(tags.get(i)))
                params.put("is_more_sa", "true");
            tabs.add(new ModelOffersTab(titles.get(i), tags.get(i), params));
        }
        notifyDataSetChanged();
    }

    public void setCategorySelected(String category) {
        // This setter does not refresh the pager. The value reaches pages only when they are next
        // created, for example after setTabTitles or setSelectedFilters calls
        // notifyDataSetChanged.
        this.category = category;
    }

    public void setBillingCountryForTravel(String billingCountry) {
        // Like the category, the billing country is only read when a page is built.
        this.billingCountry = billingCountry;
    }

    public void setSelectedFilters(List<ModelFilterOptionsItem> filters) {
        selectedFilters.clear();
        // A null list throws from addAll, so pass an empty list to clear the filters.
        selectedFilters.addAll(filters);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
        // so new tabs or filters reach their arguments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        OffersTabPage page = new OffersTabPage();
        Bundle args = new Bundle();
        args.putSerializable(OffersTabPage.TAB, tabs.get(position));
        // This is a copy, so each page keeps the filters chosen when it was built even if the
        // selection changes later.
        args.putSerializable(OffersTabPage.FILTERS, new ArrayList<>(selectedFilters));
        args.putString(OffersTabPage.CATEGORY, category);
        args.putString(OffersTabPage.BILLING_COUNTRY, billingCountry);
        page.setArguments(args);
        return page;
    }

    /**
     * One tab's outlets, or the outlets matching a keyword (FragmentOutletsSearch), paged as the
     * list reaches its end.
     */
    public static class OffersTabPage extends Fragment {
        /**
         * Argument keys. QUERY is present only for a keyword search, and its presence selects the
         * search request in loadPage.
         */
        protected static final String CATEGORY = "category", BILLING_COUNTRY = "billing_country", QUERY = "query", TAB = "tab", FILTERS = "filters";
        /**
         * Page size per request; a reply with fewer outlets than this marks the end of the data.
         */
        private static final int LIMIT = 20;
        ModelOffersTab tab;
        List<ModelFilterOptionsItem> filters = new ArrayList<>();

        /**
         * The tab and the filters come from the arguments, so a page rebuilt from saved state keeps
         * them; a keyword search has neither.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments must be set before the page is created; tab is null when none was
            // stored.
            tab = (ModelOffersTab) getArguments().getSerializable(TAB);
            if (getArguments().containsKey(FILTERS))
                filters = (List<ModelFilterOptionsItem>) getArguments().getSerializable(FILTERS);
        }
        /**
         * Every outlet loaded so far, in load order; its size is the offset of the next request.
         */
        private final List<Object> outlets = new ArrayList<>();
        private OutletsRecyclerViewAdaptor adaptor;
        /**
         * isLoading stops a second request while one is in flight; isEndOfData stops paging after
         * a short or unusable reply.
         */
        private boolean isLoading;
        private boolean isEndOfData;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
            recyclerView.setLayoutManager(layoutManager);
            adaptor = new OutletsRecyclerViewAdaptor(getActivity());
            recyclerView.setAdapter(adaptor);
            recyclerView.addOnScrollListener(new RecyclerViewScrollEndListener(layoutManager) {
                @Override
                public void onScrolledToEnd() {
                    super.onScrolledToEnd();
                    // This fires on every scroll that reaches the end; the guards in loadPage drop
                    // duplicate and extra requests.
                    loadPage();
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, RecyclerView parent) {
                    Object item = adaptor.getItemAtPosition(position);
                    // Only rows holding an outlet open the merchant. Other kinds of row are
                    // ignored, and so is a tap after the page has left its activity.
                    if (item instanceof ModelOutletItem && getActivity() != null) {
                        ActivityMerchentDetailContainer.startActivity(getActivity(), (ModelOutletItem) item, position, tab,
                                getArguments().getString(BILLING_COUNTRY), getArguments().getString(CATEGORY));
                    }
                }
            }));
            loadPage();
            return recyclerView;
        }

        void loadPage() {
            // Skips the request while one is already in flight, after the last page, or when the
            // fragment has no activity to send it from.
            if (isLoading || isEndOfData || getActivity() == null)
                return;
            isLoading = true;
            String category = getArguments().getString(CATEGORY);
            VolleyRequestListener listener = new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object response) {
                    isLoading = false;
                    ModelOutletsApiResult result = response instanceof ModelOutletsApiResult ? (ModelOutletsApiResult) response : null;
                    if (result != null && result.getData() != null && result.getData().getOutlets() != null) {
                        // Example: a first reply of 20 outlets keeps paging open, and the next
                        // request uses offset 20. If that reply returns 7, the list holds 27 and
                        // paging stops.
                        isEndOfData = result.getData().getOutlets().size() < LIMIT;
                        outlets.addAll(result.getData().getOutlets());
                    } else {
                        // An empty or malformed reply also ends paging, so scrolling does not
                        // repeat the same request.
                        isEndOfData = true;
                    }
                    // The whole accumulated list is handed over each time, not just the new
                    // outlets.
                    adaptor.setOutletsArray(outlets);
                    adaptor.notifyDataSetChanged();
                }

                @Override
                public void requestEndedWithError(VolleyError error) {
                    // An error only clears the loading flag, so the next scroll to the end retries
                    // the same offset.
                    isLoading = false;
                }
            };
            String query = getArguments().getString(QUERY);
            if (query != null) {
                // Search request: the limit and offset travel as strings, with an empty map of
                // extra parameters.
                ApisRequestManager.hitSearchOutletsApiV6(getActivity(), getClass().getName(), new HashMap<String, String>(), filters,
                        category, query, "" + LIMIT, "" + outlets.size(), listener);
            } else {
                // Tab request: a missing category is sent as an empty string, while the tab and
                // billing country go through unchanged.
                ApisRequestManager.doOutletsCall(getActivity(), tab, category != null ? category : "",
                        getArguments().getString(BILLING_COUNTRY), filters, LIMIT, outlets.size(), listener);
            }
        }
    }
}
