/*
 * Implements a search screen that reads a keyword, category, optional cashless parameters and
 * delivery coordinates from launch extras or a deep link, then pages outlet results from a remote
 * search API into a RecyclerView. onCreate, onNewIntent, pull-to-refresh, the keyboard search
 * action, the search icon and filter selection all lead to startSearch. startSearch cancels
 * requests tagged with this class name, resets paging in clearSearchList and issues doOutletsCall.
 * Responses pass through handleOutletsApiResponce into notifyOutletsViews, which rebuilds the
 * shared allOutletsJsonArrayList with section headers. pageOffSet, isEndOfData and
 * isLoadingOutlets form the paging state that the scroll-to-end listener reads before loading
 * more. Tapping a row opens a merchant detail or an outlets list, depending on the row's type.
 */
package com.zalmefen.connect.delivery.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.EntertainerRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.HorizontalDividerItemDecoration;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.offerstabcontroler.OutletsFiltersController;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitySearch extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key shared by intent extras and deep links. SEARCH_KEYWORD is only read as a deep-link query
     * parameter, CATEGORY is used both as an extra and as a query parameter, and WORD_PASSED is
     * only an extra key.
     */
    private static final String SEARCH_KEYWORD = "search";
    private static final String CATEGORY = "category";
    private static final String WORD_PASSED = "search_key_word";
    private RecyclerView recyclerViewOffers;
    private OutletsRecyclerViewAdaptor recyclerViewOffersAdaptor;
    private TextView tvHeaderTitle, tvHeaderCategories, tvFiltersCounts;
    private EditText etSearch;
    private SlidingUpPanelLayout slidingPanelBottom;
    private ImageView ivFilter, ivBack;
    /**
     * Defaults to "All". onCreate treats null, empty and "All" as meaning no specific category,
     * and in that case it skips filter setup and searches at once.
     */
    private String keyWordPassed, selectedCategory = "All";
    private String headerTitle, deliveryLocLat, deliveryLocLng;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Holds mixed row objects (ModelSeperator headers, ModelSearchSuggestionItem and
     * ModelOutletItem). The same instance is handed to the adapter, and click positions index
     * straight into it, so it is cleared and refilled in place rather than replaced.
     */
    private List<Object> allOutletsJsonArrayList;
    private List<ModelSearchSuggestionItem> listNearMESuggestion;
    private int limitPerPage = 20;
    /**
     * Counts only the outlet rows received, not headers or suggestions. After two full pages of 20
     * it is 40, and that value is sent as the next offset.
     */
    private int pageOffSet = 0;
    private View includeNoOutlets;
    private List<ModelFilterOptionsItem> listFiltersSelected;
    private OutletsFiltersController outletsFiltersController;
    /**
     * isLoadingOutlets and isEndOfData gate the scroll-to-end paging. isEndOfData becomes true
     * once a page returns fewer than limitPerPage outlets. isFiltersChanged decides whether
     * onDestroy sends the filters broadcast.
     */
    private boolean isFilterAlphaBatically, isFilterNearMe, isLoadingOutlets, isEndOfData = false, isFiltersChanged = false;
    private HashMap<String, String> cashlessDeliveryParams;

    /**
     * Explicit extras are read first. The URI is consulted only when there is no WORD_PASSED
     * extra, so a keyword extra takes priority over deep-link data. Fields that the intent does
     * not carry keep their earlier values.
     */
    private void checkDeeplink(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null && intent.getExtras().containsKey(CATEGORY)) {
                selectedCategory = intent.getExtras().getString(CATEGORY);
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("cashless_params"))
                cashlessDeliveryParams = (HashMap<String, String>) intent.getExtras().get("cashless_params");

            if (intent.getExtras() != null && intent.getExtras().containsKey("lat")) {
                deliveryLocLat = intent.getExtras().getString("lat");
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("lng")) {
                deliveryLocLng = intent.getExtras().getString("lng");
            }
            EntertainerStaticMethods.showPushNotifications(this, intent);
            if (intent.getExtras() != null && intent.getExtras().containsKey(WORD_PASSED)) {
                keyWordPassed = intent.getExtras().getString(WORD_PASSED);
            } else if (intent.getData() != null) {
                // The title is taken from any URI, even one whose host does not match the search
                // deep link.
                headerTitle = intent.getData().getQueryParameter("title");
                // The host is compared case-insensitively with the string resource. When it does
                // not match, the URI's keyword and category are ignored.
                if (intent.getData().getHost() != null && intent.getData().getHost().equalsIgnoreCase(getResources().getString(R.string.appsearch_deeplink))) {
                    keyWordPassed = intent.getData().getQueryParameter(SEARCH_KEYWORD);
                    selectedCategory = intent.getData().getQueryParameter(CATEGORY);
                    // A deep link without a category parameter falls back to "All", which later
                    // disables filter setup.
                    if (selectedCategory == null) {
                        selectedCategory = "All";
                    } else
                        selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this, selectedCategory);

                    if (selectedCategory != null) {
                        selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this, selectedCategory);
                    }
                }
            }
        }
    }

    /**
     * Resets paging so the next doOutletsCall starts from offset 0 and scrolling can load more
     * again. Both progress indicators are hidden, and hideProgressBarTop needs swipeLayout to be
     * set already.
     */
    private void clearSearchList() {
        pageOffSet = 0;
        isEndOfData = false;
        allOutletsJsonArrayList.clear();
        recyclerViewOffersAdaptor.setOutletsArray(allOutletsJsonArrayList);
        recyclerViewOffersAdaptor.notifyDataSetChanged();
        hideProgressBarTop();
        hideProgressBarMore();
        if (includeNoOutlets != null) {
            // The list was just cleared, so this always shows the empty-state view.
            if (allOutletsJsonArrayList != null && allOutletsJsonArrayList.size() == 0)
                includeNoOutlets.setVisibility(View.VISIBLE);
            else
                includeNoOutlets.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the sort flags, selected filters, category, keyword, page size and offset, with the
     * numbers passed as strings. The request is tagged with this class name so startSearch can
     * cancel it.
     */
    private void doOutletsCall() {
        ApisRequestManager.hitSearchOutletsApi(this, ActivitySearch.class.getName(), isFilterAlphaBatically, isFilterNearMe, listFiltersSelected, selectedCategory,
                keyWordPassed,
                "" + limitPerPage, "" + pageOffSet, new VolleyRequestListener() {
                    @Override
                    public void requestStarted() {
                        isLoadingOutlets = true;
                    }

                    @Override
                    public void requestCompleted(Object response) {
                        // Callbacks that arrive while the activity is finishing return early, so
                        // they never touch its views.
                        if (isFinishing())
                            return;

                        if (response instanceof ModelOutletsApiResult) {
                            ModelOutletsApiResult modelOutletsApiResult = (ModelOutletsApiResult) response;
                            handleOutletsApiResponce(modelOutletsApiResult);
                        }
                        // This flag is cleared even when the response is not a
                        // ModelOutletsApiResult, so the scroll listener can try again.
                        isLoadingOutlets = false;

                        hideProgressBarTop();
                        hideProgressBarMore();

                        ELog.logDebug("Api", "" + response);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        if (isFinishing())
                            return;

                        // On error pageOffSet and isEndOfData stay unchanged, so the next scroll
                        // to the end asks for the same offset again.
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                        hideProgressBarTop();
                        if (includeNoOutlets != null) {
                            if (allOutletsJsonArrayList != null
                                    && allOutletsJsonArrayList.size() == 0)
                                includeNoOutlets.setVisibility(View.VISIBLE);
                            else
                                includeNoOutlets.setVisibility(View.GONE);
                        }
                    }
                });
        // Hides the empty-state view right after the request is issued. The callbacks set its
        // visibility again once the outcome is known.
        includeNoOutlets.setVisibility(View.GONE);
    }

    /**
     * The keyword check uses keyWordPassed, but startSearch rereads the text field, which onCreate
     * fills from keyWordPassed beforehand. With no keyword, the spinner stops and the empty-state
     * view appears without any request.
     */
    private void doSearchIfHasKeyword() {
        if (keyWordPassed != null && !keyWordPassed.equals("")) {
            // Runs startSearch 600 ms later through the RecyclerView's message queue instead of
            // right away.
            recyclerViewOffers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSearch();
                }
            }, 600);
        } else {
            swipeLayout.setRefreshing(false);
            includeNoOutlets.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the number of outlets returned to the offset. For example, after a first page of 20, a
     * second page of 13 gives pageOffSet 33 and sets isEndOfData because 13 < 20. Each page
     * replaces listNearMESuggestion with that response's suggestions.
     */
    private void handleOutletsApiResponce(ModelOutletsApiResult modelOutletsApiResult) {

        hideProgressBarTop();
        if (modelOutletsApiResult != null) {
            List<ModelOutletItem> modelOutletsItems = modelOutletsApiResult.getData().getOutlets();
            listNearMESuggestion = modelOutletsApiResult.getData().getSearch_results();
            if (modelOutletsItems != null) {
                pageOffSet = pageOffSet + modelOutletsItems.size();
                allOutletsJsonArrayList.addAll(modelOutletsItems);
                if (modelOutletsItems.size() < limitPerPage) {
                    isEndOfData = true;
                }
                notifyOutletsViews(modelOutletsItems.size());
            }
        }
    }

    private void hideProgressBarMore() {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.setRefreshing(false);
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    private void loadFilterPreference() {
        isFilterNearMe = LoginUserInfo.isNearMeOrderCatSelected(this);
        isFilterAlphaBatically = LoginUserInfo.isAlphaOrderCatSelected(this);

    }

    /**
     * Builds a new row list: a "near me" header followed by the suggestions, if there are any,
     * then an "outlets" header when appropriate, then the existing rows. For a first page of 20
     * outlets and 3 suggestions, the result is 1 + 3 + 1 + 20 = 25 rows.
     */
    private void notifyOutletsViews(int addCount) {
        List<Object> modelOutletsItemList = new ArrayList<>();
        if (listNearMESuggestion != null && listNearMESuggestion.size() > 0) {
            ModelSeperator modelSeperator = new ModelSeperator();
            modelSeperator.setTitle(getResources().getString(R.string.neasr_me));
            modelSeperator.setType(3);
            modelOutletsItemList.add(modelSeperator);
            modelOutletsItemList.addAll(listNearMESuggestion);
        }
        if (allOutletsJsonArrayList == null)
            allOutletsJsonArrayList = new ArrayList<>();
        // True only when the list holds nothing but outlet rows, which is the first page after
        // clearSearchList (for example 20 rows with pageOffSet 20). On later pages the existing
        // headers make the size larger than pageOffSet, so no second "outlets" header is added.
        if (allOutletsJsonArrayList.size() > 0 && pageOffSet == allOutletsJsonArrayList.size()) {
            ModelSeperator modelSeperator = new ModelSeperator();
            modelSeperator.setTitle(getResources().getString(R.string.outlets));
            modelSeperator.setType(3);
            modelOutletsItemList.add(modelSeperator);
        }
        if (allOutletsJsonArrayList.size() > 0)
            modelOutletsItemList.addAll(allOutletsJsonArrayList);
        // Refills the same list instance because the adapter and the click listener both read this
        // reference.
        allOutletsJsonArrayList.clear();
        allOutletsJsonArrayList.addAll(modelOutletsItemList);
        recyclerViewOffersAdaptor.setOutletsArray(allOutletsJsonArrayList);
        recyclerViewOffersAdaptor.notifyDataSetChanged();

        if (allOutletsJsonArrayList.size() == 0)
            includeNoOutlets.setVisibility(View.VISIBLE);
        else
            includeNoOutlets.setVisibility(View.GONE);
    }

    /**
     * The filter icon closes the keyboard before expanding the bottom panel. The back icon closes
     * it before going back.
     */
    private void setFilterSliders() {
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(ActivitySearch.this);
                slidingPanelBottom.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(ActivitySearch.this);
                onBackPressed();
            }
        });
    }

    private void setRecyclerScrollView() {
        // The cast needs the LinearLayoutManager that setScreenViews installs, so this must run
        // after it.
        recyclerViewOffers.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerViewOffers.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                // Skips paging while a request is in flight or after a short page, which prevents
                // duplicate or useless offset requests.
                if (!isLoadingOutlets && !isEndOfData) {
                    doOutletsCall();
                    showProgressBaMore();
                }
                super.onScrolledToEnd();
            }
        });
    }

    /**
     * Creates the adapter and swipeLayout. clearSearchList, hideProgressBarTop and the scroll
     * listener use both without null checks, so this must run before any search.
     */
    private void setScreenViews() {
        recyclerViewOffers = (RecyclerView) findViewById(R.id.recycler_outlets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOffers.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration =
                new HorizontalDividerItemDecoration.Builder(this).build();
        recyclerViewOffers.addItemDecoration(itemDecoration);

        recyclerViewOffersAdaptor = new OutletsRecyclerViewAdaptor(this);
        recyclerViewOffers.setAdapter(recyclerViewOffersAdaptor);
        setupRecyclerItemClickListener();
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red, com.engagement.R.color.color_blue,
                R.color.color_green);
    }

    /**
     * Used only when a specific category is set. The first search then waits for onFiltersSelected
     * instead of being started by onCreate.
     */
    private void setUpFilters() {
        outletsFiltersController = new OutletsFiltersController(this);
        outletsFiltersController.setViews(findViewById(R.id.rl_outlet_search));
        outletsFiltersController.setFilterSliders(slidingPanelBottom);
        outletsFiltersController.setOnFilterSelectionListener(new OutletsFiltersController.OnFilterSelectionsListener() {
            @Override
            public void onFiltersSelected(List<ModelFilterOptionsItem> listOfFilters) {
                // A null list leaves the earlier listFiltersSelected in place and only clears the
                // badge. A non-null list replaces it, and its size is shown as the badge count,
                // hidden when the count is zero.
                if (listOfFilters != null) {
                    listFiltersSelected = listOfFilters;
                    if (listFiltersSelected.size() == 0)
                        tvFiltersCounts.setVisibility(View.GONE);
                    else
                        tvFiltersCounts.setVisibility(View.VISIBLE);
                    tvFiltersCounts.setText(String.valueOf(listFiltersSelected.size()));
                } else {
                    tvFiltersCounts.setText("");
                    tvFiltersCounts.setVisibility(View.GONE);
                }
                // Every filter selection starts a fresh delayed search, or shows the empty state
                // when there is no keyword.
                doSearchIfHasKeyword();
            }

            @Override
            public void onSavedFiltersRemoved() {
                // Reloads the categories and filters for the current category after saved filters
                // are removed.
                if (outletsFiltersController != null)
                    outletsFiltersController.setGetCategoryAndFilters(selectedCategory);
            }

            @Override
            public void isFiltersChanged(boolean isFiltersChanged) {
                // Only recorded here. onDestroy uses it to notify other screens.
                ActivitySearch.this.isFiltersChanged = isFiltersChanged;
            }
        });
        if (outletsFiltersController != null) {
            outletsFiltersController.setGetCategoryAndFilters(selectedCategory);
        }
    }

    /**
     * Binds the views that later steps use, so it must run first in onCreate. The toolbar title is
     * blanked so the custom header TextView supplies the title.
     */
    private void setViews() {
        includeNoOutlets = findViewById(R.id.includer_no_more_offers);
        includeNoOutlets.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_offers_tabs);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");

        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderCategories = (TextView) findViewById(R.id.tv_offer_cat);
        slidingPanelBottom = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_offers_tab);
        ivFilter = (ImageView) findViewById(R.id.iv_filter_alloffers);
        etSearch = (EditText) findViewById(R.id.et_alloffers_search);
        tvFiltersCounts = (TextView) findViewById(R.id.tv_filter_counts);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_search);

        setSearchClickListener(ivSearch);
    }

    /**
     * The header shows the deep-link title when one is present, and otherwise the generic search
     * string. The category label shows the display name for selectedCategory.
     */
    private void setViewsValues() {
        if (headerTitle != null && !headerTitle.equals("")) {
            tvHeaderTitle.setText(headerTitle);
        } else {
            tvHeaderTitle.setText(getResources().getString(R.string.search));
        }
        if (selectedCategory != null)
            tvHeaderCategories.setText(EntertainerConstants.getCatergoryNameByType(this, selectedCategory));
    }

    /**
     * Posted to the root view so the FAB is attached after layout. It is skipped if the activity
     * has started finishing in the meantime.
     */
    private void setupFab() {
        findViewById(R.id
                .rl_outlet_search).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ControllerPendingOrders.getInstance().showFAB(ActivitySearch.this, findViewById(R.id
                            .rl_outlet_search));
                }
            }
        });
    }

    private void setupRecyclerItemClickListener() {
        recyclerViewOffers.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, RecyclerView parent) {
                // Positions count header rows too. Headers match neither branch, so tapping them
                // does nothing. Any exception from bad row data is caught and printed instead of
                // crashing the tap.
                try {
                    if (allOutletsJsonArrayList != null && allOutletsJsonArrayList.size() > position) {
                        if (allOutletsJsonArrayList.get(position) instanceof ModelOutletItem) {
                            ActivityMerchentDetailContainer.startActivity(ActivitySearch.this,
                                    (ModelOutletItem) allOutletsJsonArrayList.get(position), position, null,
                                    selectedCategory, false);
                            AnalyticsEventJsonHandler.logEvent(ActivitySearch.this, "Advance Search",
                                    "select_merchant",
                                    "{\"merchant_id\":\"" + ((ModelOutletItem)
                                            allOutletsJsonArrayList.get(position)).getMerchant().getId() + "\"}", true, selectedCategory, ((ModelOutletItem)
                                            allOutletsJsonArrayList.get(position)).getMerchantCategoriesAnalytics());
                        } else if (allOutletsJsonArrayList.get(position) instanceof ModelSearchSuggestionItem) {
                            ModelSearchSuggestionItem suggestionItem = (ModelSearchSuggestionItem) allOutletsJsonArrayList.get(position);
                            // Opens the outlets list with a filter built as the suggestion's type,
                            // "=", and its value. The cashless parameters and delivery coordinates
                            // are passed along.
                            ActivityOutlets.startActivity(ActivitySearch.this, selectedCategory, suggestionItem.getType() + "=" +
                                            suggestionItem.getValue(), suggestionItem.getName(), cashlessDeliveryParams,
                                    deliveryLocLat, deliveryLocLng);
                            AnalyticsEventJsonHandler.logEvent(ActivitySearch.this, "Advance Search",
                                    "select_nearby_places",
                                    "{\"type\":\"" + suggestionItem.getType() + "\"}", true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    private void setupSearchListeners() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed: non-blank text searches and blank text
                // clears the results. Other actions return false so default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                        startSearch();
                    } else
                        clearSearchList();
                    return true;
                }
                return false;
            }
        });
    }

    private void showProgressBaMore() {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.setRefreshing(true);
    }

    private void showProgressBarTop() {
        // Posted to swipeLayout's queue so the spinner is turned on after any pending layout work.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Writes the extras that checkDeeplink reads. Coordinates are stored as strings, and lat/lng
     * are added only when a location item is supplied.
     */
    public static void startActivity(Activity activity, String selectedCategory,
                                     String keyWord,
                                     View animationView,
                                     HashMap<String, String> cashlessParams,
                                     ModelDeliveryLocationItem modelDeliveryLocationItem) {
        Intent intent = new Intent(activity, ActivitySearch.class);
        try {
            intent.putExtra(CATEGORY, selectedCategory);
            intent.putExtra(WORD_PASSED, keyWord);
            intent.putExtra("cashless_params", cashlessParams);
            if (modelDeliveryLocationItem != null) {
                intent.putExtra("lat", String.valueOf(modelDeliveryLocationItem.getLatitude()));
                intent.putExtra("lng", String.valueOf(modelDeliveryLocationItem.getLongitude()));
            }
            // The shared-element transition is used only on Lollipop or later with a non-null
            // view, keyed by that view's transition name. Otherwise a plain start is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animationView != null) {
                ActivityOptionsCompat activityOptionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(animationView,
                                animationView.getTransitionName()));
                ContextCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
            } else
                activity.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * The order matters. Cancelling first stops a stale response from appending to the list about
     * to be cleared. clearSearchList sets pageOffSet to 0 before doOutletsCall reads it. The
     * keyword is reread from the field, so typed text replaces the passed keyword.
     */
    private void startSearch() {
        EntertainerRequestManager.cancelRequest(ActivitySearch.class.getName());
        keyWordPassed = etSearch.getText().toString().trim();
        clearSearchList();
        doOutletsCall();
        showProgressBarTop();
        etSearch.clearFocus();
        EntertainerConstants.hideKeyboard(this);
        // JSONObject.quote escapes the query, keeping the analytics payload valid JSON for any
        // input.
        AnalyticsEventJsonHandler.logEvent(this, "Advance Search", "click_search",
                "{\"query\":" + JSONObject.quote(keyWordPassed) + "}", false);

    }

    public static void startActivity(Activity activity, String selectedCategory,
                                     String keyWord,
                                     View animationView) {

        // Convenience overload that passes no cashless parameters and no delivery location.
        startActivity(activity, selectedCategory, keyWord, animationView, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the overlay-permission screen, the FAB is shown on Android M or
        // later only if overlay permission is now granted.
        if (requestCode == EntertainerConstants.OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this) && !isFinishing())
                    ControllerPendingOrders.getInstance().showFAB(this, findViewById(R.id
                            .rl_outlet_search));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_outlets_search);
        // The lists are created before anything else, because clearSearchList and the filter
        // listener use them without null checks.
        allOutletsJsonArrayList = new ArrayList<>();
        listFiltersSelected = new ArrayList<>();
        checkDeeplink(getIntent());

        setViews();
        setScreenViews();
        setViewsValues();
        setFilterSliders();
        setupSearchListeners();
        loadFilterPreference();
        setRecyclerScrollView();
        etSearch.setText(keyWordPassed);
        // A specific category with no cashless parameters hands the first search to setUpFilters.
        // Otherwise filters are hidden and startSearch runs at once, even when the keyword is
        // empty.
        if (selectedCategory != null && !selectedCategory.equals("")
                && !selectedCategory.equals("All")
                && listFiltersSelected.size() <= 0
                && cashlessDeliveryParams == null)
            setUpFilters();
        else {
            ivFilter.setVisibility(View.GONE);
            tvFiltersCounts.setVisibility(View.GONE);
            startSearch();
        }
        AnalyticsEventJsonHandler.logEvent(this, "Advance Search", "Open", true);
        setupFab();
    }

    @Override
    protected void onDestroy() {
        // The screen's FAB registration is removed before destruction.
        ControllerPendingOrders.getInstance().removeForActivity(this);
        // Other screens listening for this local broadcast action are told that filters changed
        // here.
        if (isFiltersChanged) {
            Intent intent = new Intent("com.zalmefen.hsbcentertainer.filters");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Parses the new intent directly into the existing fields, then searches with its keyword.
        // Values that the new intent lacks keep their earlier state.
        checkDeeplink(intent);
        etSearch.setText(keyWordPassed);
        startSearch();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh with blank text clears the results instead of querying.
        if (!etSearch.getText().toString().trim().equalsIgnoreCase("")) {
            startSearch();
        } else
            clearSearchList();
    }

    /**
     * Same blank-versus-search rule as the keyboard search action, applied to the search icon
     * passed in by setViews.
     */
    public void setSearchClickListener(ImageView ivSearch) {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                    startSearch();
                } else
                    clearSearchList();
            }
        });
    }
}
