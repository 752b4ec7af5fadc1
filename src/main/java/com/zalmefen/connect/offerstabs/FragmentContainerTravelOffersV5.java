/*
 * Hosts the travel-offers screen: a header with the billing country, a search field, a tabbed
 * pager of offer lists and a sliding filter panel. onCreate reads the category and optional
 * starting tab tag from the arguments, and onViewCreated then binds the views, wires the
 * listeners, builds the pager and finally hands the views to an OutletsFiltersController. Filter
 * choices return through onFiltersSelected, which updates the count badge and forwards the list to
 * the pager adapter. Search and back navigation go through the host activity's
 * OnInteractionHomeActivityListener, so that listener must be set in onAttach before any click
 * arrives.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.FiltersRecyclerViewAdaptor;
import com.zalmefen.connect.adaptors.FiltersSelectedRViewAdaptor;
import com.zalmefen.connect.adaptors.OfferTabsPagerAdaptor;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.offerstabs.offerstabcontroler.OutletsFiltersController;
import com.zalmefen.connect.searchs.FragmentOutletsSearch;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerTravelOffersV5 extends Fragment implements OutletsFiltersController.OnFilterSelectionsListener {

    private SlidingUpPanelLayout slidingPanelBottom;
    private static final String CATEGORY = "category";
    private static final String BILLING_COUNTRY = "billing_country";
    private static String SELECTED_TAB_TAG="selected_tab_category";
    private static final String BILLING_COUNTRY_NAME = "b_country_name";
    /**
     * Tag of the tab to show first. It stays null when the fragment was built without a tab tag,
     * and the pager then stays on its default page.
     */
    private String selectedTabTag;
    private OfferTabsPagerAdaptor adaptorOffersTabs;
    private View viewContainerSearch;
    private ImageView  ivBack,ivFilter,ivSearch;
    /**
     * onCreate overwrites this with the CATEGORY argument whenever arguments exist. If that key is
     * absent, the value becomes whatever getString returns for it.
     */
    private String selectedCategory = "All";

    /**
     * Leaves SELECTED_TAB_TAG out of the arguments, so selectedTabTag stays null and
     * setPageSelected makes no change.
     */
    public static FragmentContainerTravelOffersV5 newInstance(String category, String country, String countryName) {
        FragmentContainerTravelOffersV5 fragment = new FragmentContainerTravelOffersV5();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        args.putString(BILLING_COUNTRY, country);
        args.putString(BILLING_COUNTRY_NAME, countryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tab tag is later matched against pagerOffersTags; for example, "MonthlyOffers" opens
     * index 1 and an unknown tag opens the default page.
     */
    public static FragmentContainerTravelOffersV5 newInstance(String category, String selectedtag, String country, String countryName) {
        FragmentContainerTravelOffersV5 fragment = new FragmentContainerTravelOffersV5();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        args.putString(BILLING_COUNTRY, country);
        args.putString(SELECTED_TAB_TAG,selectedtag);
        args.putString(BILLING_COUNTRY_NAME, countryName);
        fragment.setArguments(args);
        return fragment;
    }



    private ViewPager pagerOfferTabs;
    private TabLayout tabLayoutOffersTab;
    private OnInteractionHomeActivityListener interactionListener;
    /**
     * Tab tags kept at the same index as their titles. The list is null until setUpPagerAdaptor
     * runs, which setPageSelected checks for.
     */
    private List<String> pagerOffersTags;
    private TextView tvHeaderLocation;
    private TextView tvFiltersCounts;
    private EditText etSearch;

    public FragmentContainerTravelOffersV5() {
    }


    /**
     * Uses ivFilter and ivBack, so setViews must run first. interactionListener is read at click
     * time, not when the listener is installed.
     */
    private void setFilterSliders() {
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(getContext());
                interactionListener.onHideBottomTabs();
                // Hides the keyboard and the host's bottom tabs before the panel opens.
                slidingPanelBottom.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(getContext());
                // Back asks the host to add the offer-tab fragment rather than popping this one
                // off a back stack.
                interactionListener.addOfferTabFragment();
            }
        });
    }
    private void setIvSearchClickListner() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
    }
    /**
     * The controller is only a local variable; it keeps working through the views, panel and
     * listener handed to it here and calls back into onFiltersSelected. Because that callback uses
     * adaptorOffersTabs, onViewCreated builds the pager before calling this.
     */
    private void setUpFilters(View v) {
        OutletsFiltersController filtersController = new OutletsFiltersController(getActivity());
        filtersController.setViews(v);
        filtersController.setOnFilterSelectionListener(this);
        filtersController.setFilterSliders(slidingPanelBottom);
        filtersController.setInteractionListener(interactionListener);
        filtersController.setGetCategoryAndFilters(selectedCategory);

    }


    /**
     * titles and pagerOffersTags are filled in step, so index i of each names the same tab. The
     * third tab appears only when the stored flag equals the string "true". Both are handed to
     * the pager.
     */
    private void setUpPagerAdaptor() {
        List<String> titles = new ArrayList<>();
        pagerOffersTags = new ArrayList<>();
        if (LoginUserInfo.getValueForKey(getActivity(), "is_user_has_sa_offers") != null &&
                LoginUserInfo.getValueForKey(getActivity(), "is_user_has_sa_offers").equals("true")) {
            titles.add(getResources().getString(R.string.your_offers));
            pagerOffersTags.add("AllOffers");
            titles.add(getResources().getString(R.string.monthly_offer_tab));
            pagerOffersTags.add("MonthlyOffers");
            titles.add(getResources().getString(R.string.more_sa_cap));
            pagerOffersTags.add("MoreSAOffers");
        } else {
            titles.add(getResources().getString(R.string.your_offers));
            pagerOffersTags.add("AllOffers");
            titles.add(getResources().getString(R.string.monthly_offer_tab));
            pagerOffersTags.add("MonthlyOffers");
        }

        // Uses the child fragment manager, so the page fragments are nested inside this fragment's
        // lifecycle.
        adaptorOffersTabs = new OfferTabsPagerAdaptor(getChildFragmentManager(), null);
        adaptorOffersTabs.setTabTitles(titles, pagerOffersTags);
        adaptorOffersTabs.setCategorySelected(selectedCategory);
        pagerOfferTabs.setAdapter(adaptorOffersTabs);

        tabLayoutOffersTab.setupWithViewPager(pagerOfferTabs);
        tabLayoutOffersTab.setVisibility(View.VISIBLE);

        // The billing country reaches the adapter only when that key was put in the arguments;
        // both newInstance overloads put it.
        if (getArguments() != null) {
            if (getArguments().containsKey(BILLING_COUNTRY)) {
                adaptorOffersTabs.setBillingCountryForTravel(getArguments().getString(BILLING_COUNTRY));
            }
        }
        // Sets the limit to the tab count (2 or 3), which keeps every page in memory instead of
        // recreating it on swipe.
        pagerOfferTabs.setOffscreenPageLimit(titles.size());
        // Runs only after the adapter is attached and pagerOffersTags is filled, since
        // setPageSelected needs both.
        setPageSelected(selectedTabTag);
        // With the two or three tags built above, this branch takes MODE_FIXED.
        if(pagerOffersTags.size()<4)
        {
            tabLayoutOffersTab.setTabMode(TabLayout.MODE_FIXED);
        }
        else
            tabLayoutOffersTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Binds every view field that the later setup steps read. It also builds the filter lists: a
     * vertical list of options and a horizontal list of selected filters, which starts hidden. The
     * adapters for both lists are kept only by their RecyclerViews.
     */
    private void setViews(View view) {
        viewContainerSearch=view.findViewById(R.id.rl_contaienr_filter_btn);
        pagerOfferTabs = (ViewPager) view.findViewById(R.id.pager_offers_tabs);
        tabLayoutOffersTab = (TabLayout) view.findViewById(R.id.tablayout_offers_tabs);
        Toolbar toolbar =(Toolbar)view.findViewById(R.id.toolbar_offers_tabs);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");
        tvHeaderLocation = (TextView)view.findViewById(R.id.tv_location);
        view.findViewById(R.id.tv_map).setVisibility(View.INVISIBLE);
        TextView tvCatName=(TextView) view.findViewById(R.id.tv_offer_cat);
        tvCatName.setText(getResources().getString(R.string.hotels_world_wide));
        slidingPanelBottom = (SlidingUpPanelLayout)view.findViewById(R.id.sliding_layout_offers_tab);
        ivFilter=(ImageView) view.findViewById(R.id.iv_filter_alloffers);
        etSearch=(EditText) view.findViewById(R.id.et_alloffers_search);
        etSearch.setHint(getResources().getString(R.string.search_by_area));
        ivSearch=(ImageView) view.findViewById(R.id.iv_search);
        RecyclerView rvFilters=(RecyclerView)view.findViewById(R.id.recycler_filters);
        FiltersRecyclerViewAdaptor filtersRecyclerViewAdaptor=new FiltersRecyclerViewAdaptor(getActivity());
        LinearLayoutManager filterslayoutManager = new LinearLayoutManager(getActivity());
        filterslayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFilters.setLayoutManager(filterslayoutManager);
        rvFilters.setAdapter(filtersRecyclerViewAdaptor);

        RecyclerView recyclerFiltersSelec=(RecyclerView)view.findViewById(R.id.recycler_filters_selected);
        LinearLayoutManager selectedlayoutManager = new LinearLayoutManager(getActivity());
        selectedlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerFiltersSelec.setLayoutManager(selectedlayoutManager);
        FiltersSelectedRViewAdaptor selectedRViewAdaptor=new FiltersSelectedRViewAdaptor(getActivity(),recyclerFiltersSelec);
        recyclerFiltersSelec.setAdapter(selectedRViewAdaptor);
        recyclerFiltersSelec.setVisibility(View.GONE);

        tvFiltersCounts=(TextView)view.findViewById(R.id.tv_filter_counts);
        ivBack=(ImageView)view.findViewById(R.id.iv_back);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Derives the transition name from the category with spaces replaced; for example,
            // "Hotel Deals" gives "anim_Hotel_Deals".
            tvCatName.setTransitionName("anim_"+ selectedCategory.replace(" ", "_"));
        }


    }

    private void setViewsValues() {
        if (getArguments() != null) {
            if (getArguments().containsKey(BILLING_COUNTRY_NAME)) {
                // Joins the localized R.string.in text and the country name with one space. When
                // the key is absent, the header keeps its layout text.
                tvHeaderLocation.setText(String.format("%s %s",getResources().getString(R.string.in),getArguments().getString(BILLING_COUNTRY_NAME)));
            }
        }
    }

    private void setupSearchListeners() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * On Lollipop and later, this sets transitions on both fragments and passes the search field,
     * its container and the search icon to the host as shared elements. Older versions add the
     * search fragment without animation. In both branches the trimmed query goes into the new
     * fragment; for example, "  Dubai " becomes "Dubai".
     */
    private void startSearch() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).
                    inflateTransition(R.transition.trans_move));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));

            Fragment fragmentOutletsSearch = FragmentOutletsSearch.newInstance(selectedCategory,
                    etSearch.getText().toString().trim());
            fragmentOutletsSearch.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).
                    inflateTransition(R.transition.trans_move));
            fragmentOutletsSearch.setEnterTransition(TransitionInflater.from(getActivity()).
                    inflateTransition(android.R.transition.explode));

            interactionListener.addFragmentWithAnimation(fragmentOutletsSearch, this, FragmentOutletsSearch.class.getName(), true,
                    etSearch, viewContainerSearch, ivSearch);

        } else {
            interactionListener.addFragment(FragmentOutletsSearch.newInstance(selectedCategory, etSearch.getText().toString().trim()),
                    FragmentOutletsSearch.class.getName(), true);
        }
        // The field is cleared only after its text has been read into the search fragment's
        // arguments.
        etSearch.setText("");
        etSearch.clearFocus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The container activity is expected to implement the callback interface
        try {
            // If the activity does not implement the interface, the cast fails, the exception is
            // caught and interactionListener stays null.
            interactionListener = (OnInteractionHomeActivityListener) activity;
        } catch (ClassCastException e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Runs before onViewCreated, so setViews and the pager adapter see the argument
            // category rather than "All".
            selectedCategory = getArguments().getString(CATEGORY);
            if(getArguments().containsKey(SELECTED_TAB_TAG)){
                selectedTabTag=getArguments().getString(SELECTED_TAB_TAG);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_container_offers_tab_travel, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detach.
        interactionListener = null;
    }

    @Override
    public void onFiltersSelected(List<ModelFilterOptionsItem> filterOptionsItemList) {
        if (filterOptionsItemList != null) {

            if (filterOptionsItemList.size() == 0) {
                tvFiltersCounts.setVisibility(View.GONE);
            } else {
                tvFiltersCounts.setVisibility(View.VISIBLE);
            }
            tvFiltersCounts.setText(String.valueOf(filterOptionsItemList.size()));
            adaptorOffersTabs.setSelectedFilters(filterOptionsItemList);
        } else {
            tvFiltersCounts.setVisibility(View.GONE);
            tvFiltersCounts.setText("");
        }
    }

    @Override
    public void isFiltersChanged(boolean b) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onSavedFiltersRemoved() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setViews(view);
        setViewsValues();
        setFilterSliders();
        setupSearchListeners();
        setIvSearchClickListner();
        setUpPagerAdaptor();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).
                    inflateTransition(R.transition.trans_move));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
        }
        setUpFilters(view);

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Does nothing when the tag is null, the tags are not built yet, or the tag is absent. For
     * example, "MoreSAOffers" when the flag is not "true" gives an indexOf of -1, so the page does
     * not change.
     */
    public void setPageSelected(String selectedOfferTag) {
        if (selectedOfferTag != null && pagerOffersTags != null) {
            int pos = pagerOffersTags.indexOf(selectedOfferTag);
            if (pos != -1) {
                pagerOfferTabs.setCurrentItem(pos);
            }
        }

    }
}
