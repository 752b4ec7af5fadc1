/*
 * Runs an outlet search screen. It reads a category, keyword, header title and filter keys from
 * intent extras or a deep-link URI, then requests outlets page by page and shows them in a
 * RecyclerView. startSearch cancels any request tagged with this class name, resets paging through
 * clearSearchList and calls doOutletsCall. The response goes through handleOutletsApiResponce to
 * notifyOutletsViews, which rebuilds the shared row list with section headers, and then
 * checkFaaMerchants marks stored favourites and refreshes the visible rows. Scrolling to the end
 * requests the next page from pageOffSet until a short page sets isEndOfData, and filter choices
 * come either from the deep link or from OutletsFiltersController through onFiltersSelected.
 */
package com.zalmefen.connect.searchs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.OutletsSearchRecyclerViewAdaptor;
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
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.offerstabcontroler.OutletsFiltersController;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own filter-selection and pull-to-refresh listener; the views are looked up in
 * onCreate, so the handlers assume onCreate has run.
 */
public class ActivityOutletsSearch extends AppCompatActivity implements OutletsFiltersController.OnFilterSelectionsListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Key used both as an intent extra name and as a deep-link query parameter name.
     */
    private static final String CATEGORY = "category";
    private static final String SEARCH_KEYWORD = "search";
    /**
     * Extra name for a keyword passed by startActivity; the URI form reads SEARCH_KEYWORD instead.
     */
    private static final String WORD_PASSED = "search_key_word";
    private TextView tvHeaderTitle, tvHeaderCategories, tvFiltersCounts;
    private ImageView ivFilter,ivBack;
    private SlidingUpPanelLayout slidingPanelBottom;
    private String selectedCategory = "All";
    private EditText etSearch;
    private RecyclerView recyclerViewOffers;
    private String loggedInUserID;
    /**
     * Page size and paging cursor. pageOffSet counts only the outlets received, not the separator
     * and suggestion rows, so it is the offset sent with the next request; after two full pages it
     * is 40.
     */
    private int limitPerPage = 20, pageOffSet = 0;
    /**
     * Paging guards: isLoadingOutlets follows the request callbacks, and isEndOfData is set once a
     * page returns fewer than limitPerPage outlets and reset by clearSearchList.
     */
    private boolean isLoadingOutlets = false, isEndOfData = false;
    private OutletsSearchRecyclerViewAdaptor recyclerViewOffersAdaptor;
    /**
     * Rows shown by the adaptor, mixing ModelSeperator headers, ModelSearchSuggestionItem entries
     * and ModelOutletItem entries; taps are resolved by indexing into this same list.
     */
    private List<Object> allOutletsJsonArrayList;
    private boolean isFilterNearMe, isFilterAlphaBatically;
    /**
     * Filter items sent with each search request; replaced by a filter deep-link parse or by
     * onFiltersSelected.
     */
    private List<ModelFilterOptionsItem> listFiltersSelected;
    private View includeNoOutlets,includerNoOutletsSearched;
    private String headerTitle;
    private String keyWordPassed;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Suggestions from the latest response; they are only placed in the list when the first page
     * of a search is laid out.
     */
    private List<ModelSearchSuggestionItem> listNearMESuggestion;


    /**
     * Order of setup matters: checkDeeplink fills the fields that setViewsValues displays,
     * setViews finds the views that the later listener setup uses, and setScreenViews installs the
     * LinearLayoutManager that setRecyclerScrollView casts.
     */
    @Override

    /* Called when the activity is first created. */
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_outlets_search);
        // Both lists exist before checkDeeplink, which may replace listFiltersSelected with
        // filters parsed from the URI.
        allOutletsJsonArrayList = new ArrayList<>();
        listFiltersSelected=new ArrayList<>();

        // get intent data
        checkDeeplink(getIntent());
        // set the views
            setViews();
            // set the main views
            setScreenViews();
            // set the default values and data to views
            setViewsValues();
            // set the listener on sliders
            setFilterSliders();
            // set the listener on bars
            setupSearchListeners();
            // load the sharedprefrences
            loadFilterPreference();
            // watch the scrolling to fire api
            setRecyclerScrollView();

        // Puts the passed keyword into the field, because startSearch takes its keyword from
        // etSearch, not from keyWordPassed.
        etSearch.setText(keyWordPassed);
        // set the opration handler on filters view
        if(selectedCategory==null || selectedCategory.equals("") || selectedCategory.equals("All") ||(listFiltersSelected.size()>0)){
            ivFilter.setVisibility(View.GONE);
            tvFiltersCounts.setVisibility(View.GONE);
            startSearch();
        }else {
            setUpFilters();
        }
        AnalyticsEventJsonHandler.logEvent(this, "Advance Search",
                "Open", true);
    }

    /**
     * Fills selectedCategory, keyWordPassed, headerTitle and, for the filter-search host,
     * listFiltersSelected. A WORD_PASSED extra takes priority, so the URI and its title are read
     * only when that extra is absent. Whatever category ends up set is finally passed through
     * getCategoryNameByDeepLink.
     */
    private void checkDeeplink(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null && intent.getExtras().containsKey(CATEGORY)) {
                selectedCategory = intent.getExtras().getString(CATEGORY);
            }
            EntertainerStaticMethods.showPushNotifications(this,intent);
            // check if intent contains data like title of header
            if (intent.getExtras() != null && intent.getExtras().containsKey(WORD_PASSED)) {
                keyWordPassed = intent.getExtras().getString(WORD_PASSED);
            }else if (intent.getData() != null) {
                headerTitle = intent.getData().getQueryParameter("title");
                // The URI host selects the form: the app-search host carries only keyword and
                // category, while the filter-search host also carries filter keys.
                if (intent.getData().getHost().equalsIgnoreCase(getResources().getString(R.string.appsearch_deeplink))) {
                    keyWordPassed = intent.getData().getQueryParameter(SEARCH_KEYWORD);
                    selectedCategory = intent.getData().getQueryParameter(CATEGORY);
                }else if(intent.getData().getHost().equalsIgnoreCase(getResources().getString(R.string.filtersearch_deeplink))){
                    String cuisene_filter_keys = intent.getData().getQueryParameter("cuisine_filter");
                    String sub_category_keys = intent.getData().getQueryParameter("sub_category_filter");
                    String yes_filters_keys = intent.getData().getQueryParameter("yes_filters");
                    String no_filters_keys = intent.getData().getQueryParameter("no_filters");

                    selectedCategory = intent.getData().getQueryParameter(CATEGORY);
                    keyWordPassed= intent.getData().getQueryParameter(SEARCH_KEYWORD);
                    // A fresh list, so filters from an earlier intent arriving through onNewIntent
                    // are dropped rather than merged.
                    listFiltersSelected = new ArrayList<>();

                    // A missing category defaults to "All"; a present one is mapped here and
                    // mapped again by the final step of this method.
                    if(selectedCategory==null){
                        selectedCategory="All";
                    }else{
                        selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this,selectedCategory);
                    }


                    // Each comma-separated cuisine key becomes its own selection-type-2 item; for
                    // example "a,b" yields two items keyed "a" and "b".
                    if(cuisene_filter_keys!=null){
                        String[] cuisene_filter_keysArray = cuisene_filter_keys.split(",");
                        for (String cusines : cuisene_filter_keysArray) {
                            ModelFilterOptionsItem modelFilter = new ModelFilterOptionsItem();
                            modelFilter.setSelection_type(2);
                            modelFilter.setKey(cusines);
                            listFiltersSelected.add(modelFilter);
                        }
                    }

                    // Unlike the other parameters, the sub-category value is not split: "x,y"
                    // becomes one selection-type-1 item keyed "x,y".
                    if(sub_category_keys!=null){
                            ModelFilterOptionsItem modelFilter = new ModelFilterOptionsItem();
                            modelFilter.setSelection_type(1);
                            modelFilter.setKey(sub_category_keys);
                            listFiltersSelected.add(modelFilter);

                    }
                    // Yes and no filters share selection type 3 and differ only in the
                    // isYesSelected flag.
                    if(yes_filters_keys!=null){
                        String[] yes_filters_keysArray = yes_filters_keys.split(",");
                        for (String yes_filter : yes_filters_keysArray) {
                            ModelFilterOptionsItem modelFilter = new ModelFilterOptionsItem();
                            modelFilter.setSelection_type(3);
                            modelFilter.setIsYesSelected(true);
                            modelFilter.setKey(yes_filter);
                            listFiltersSelected.add(modelFilter);
                        }
                    }

                    if(no_filters_keys!=null){
                        String[] no_filters_keysArray = no_filters_keys.split(",");
                        for (String no_filter : no_filters_keysArray) {
                            ModelFilterOptionsItem modelFilter = new ModelFilterOptionsItem();
                            modelFilter.setSelection_type(3);
                            modelFilter.setIsYesSelected(false);
                            modelFilter.setKey(no_filter);
                            listFiltersSelected.add(modelFilter);
                        }
                    }
                }
            }
            // set the IDs to Actual Words
            if(selectedCategory!=null)
                selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this,selectedCategory);
        }
    }

    /**
     * Marks rows from startIndex onward whose merchant id matches a stored favourite of the
     * logged-in user, then redraws only the rows currently visible. Nothing happens when no user
     * id is stored.
     */
    private void checkFaaMerchants(final int startIndex) {
        loggedInUserID = LoginUserInfo.getUserID(this);
        if (loggedInUserID != null) {
            // The copy holds the same row objects, so setting the favourite flag through it
            // changes the items the adaptor shows, while later changes to allOutletsJsonArrayList
            // do not alter the list being scanned.
            final List<Object> rows = new ArrayList<>(allOutletsJsonArrayList);
            new ThreadHandlers(ActivityOutletsSearch.this, startIndex, new OnThreadHandlerListener() {
                @Override
                public void onDoProcess(Context context, Object object) {
                    try {
                        int index = (int) object;
                        EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                        // Favourites are looked up by the user id parsed as an int; an id that is
                        // not an integer throws before the loop, and the outer catch leaves no row
                        // marked in this pass.
                        List<?> favlist = EntertainerDatabaseHandler.getObjectsByID(ModelFavouriteInfo.class,
                                ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(loggedInUserID).intValue()
                        );
                        if (favlist != null && favlist.size() > 0) {
                            for (int i = index; i < rows.size(); i++) {
                                try {
                                    long merchantID = -1;
                                    ModelMerchant merchant = null;
                                    // Only outlet rows and plain merchant rows carry a merchant;
                                    // separators and suggestions leave merchant null and are
                                    // skipped.
                                    if (rows.get(i) instanceof ModelOutletItem) {
                                        merchant = ((ModelOutletItem) rows.get(i)).getMerchant();
                                        merchantID = merchant.getId();
                                    } else if (rows.get(i) instanceof ModelMerchant) {
                                        merchant = (ModelMerchant) rows.get(i);
                                        merchantID =  merchant.getId();
                                    }

                                    if (merchant != null) {
                                        for (int j = 0; j < favlist.size(); j++) {
                                            // The first matching favourite sets the flag; this
                                            // method never clears it, so flags from an earlier
                                            // pass stay.
                                            if (((ModelFavouriteInfo) favlist.get(j)).getMerchent_id() == merchantID) {
                                                merchant.setIsFavourite(1);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onDoProcess(context, object);
                }

                @Override
                public void onProcessDone(Context context, Object object) {
                    try {
                        // Only the visible range is redrawn; a failed cast or missing layout
                        // manager ends in the catch below.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewOffers.getLayoutManager();
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        notifyRangeChange(first, last);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onProcessDone(context, object);
                }
            }).start();
        }
    }

    /**
     * Resets paging and empties both the row list and the adaptor, so the next doOutletsCall
     * starts from offset 0 and notifyOutletsViews treats the next page as the first.
     */
    private void clearSearchList() {
        pageOffSet = 0;
        isEndOfData = false;
        allOutletsJsonArrayList.clear();
        recyclerViewOffersAdaptor.clearList();
        recyclerViewOffersAdaptor.notifyDataSetChanged();
        hideProgressBarTop();
        hideProgressBarMore();

        // The list was just emptied, so this shows the general no-outlets view and hides the
        // searched-empty one.
        if (includeNoOutlets != null) {
            if (allOutletsJsonArrayList != null &&
                    allOutletsJsonArrayList.size() == 0) {
                includeNoOutlets.setVisibility(View.VISIBLE);
                includerNoOutletsSearched.setVisibility(View.GONE);
            } else {
                includeNoOutlets.setVisibility(View.GONE);
                includerNoOutletsSearched.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests one page at pageOffSet with the current filters, category and keyword, tagged with
     * this class name so startSearch can cancel it.
     */
    private void doOutletsCall() {
        ApisRequestManager.hitSearchOutletsApiV6(this, ActivityOutletsSearch.class.getName(),
                null, this.listFiltersSelected, selectedCategory, keyWordPassed, "" + limitPerPage,
                "" + pageOffSet, new VolleyRequestListener() {
                    @Override
                    public void requestStarted() {
                        // Set in the callback rather than by the caller, so the scroll guard
                        // depends on the request manager invoking requestStarted.
                        isLoadingOutlets = true;

                    }

                    @Override
                    public void requestCompleted(Object response) {
                        // A response of any other type is ignored, but the loading flag and both
                        // progress indicators are still cleared below.
                        if (response instanceof ModelOutletsApiResult) {
                            ModelOutletsApiResult responceObj = (ModelOutletsApiResult) response;
                            handleOutletsApiResponce(responceObj);
                        }

                        isLoadingOutlets = false;
                        hideProgressBarTop();
                        hideProgressBarMore();
                        ELog.logDebug("Api",""+response);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        ELog.logDebug("Api",error.toString()+"a");
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                        hideProgressBarTop();

                        // On failure the rows are left as they were; the general empty view shows
                        // only if nothing has loaded yet.
                        if (includeNoOutlets != null) {
                            if (allOutletsJsonArrayList != null &&
                                    allOutletsJsonArrayList.size() == 0) {
                                includeNoOutlets.setVisibility(View.VISIBLE);
                                includerNoOutletsSearched.setVisibility(View.GONE);
                            } else {
                                includeNoOutlets.setVisibility(View.GONE);
                                includerNoOutletsSearched.setVisibility(View.GONE);
                            }
                        }

                    }
                });

        // Both empty-state views are hidden as the request goes out, so an earlier empty message
        // does not stay over the loading indicators.
        includeNoOutlets.setVisibility(View.GONE);
        includerNoOutletsSearched.setVisibility(View.GONE);
    }

    /**
     * Used after a filter change: searches again only if a keyword was set by a deep link, an
     * extra or the last startSearch; otherwise it stops the refresh spinner and shows the general
     * empty view.
     */
    private void doSearchIfHasKeyword() {

        if (this.keyWordPassed != null && !keyWordPassed.equals("")) {
            // The search runs after 600 ms, and startSearch then reads the current text of
            // etSearch, which may differ from keyWordPassed.
            recyclerViewOffers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSearch();
                }
            },600);
        }else{
            swipeLayout.setRefreshing(false);
            includeNoOutlets.setVisibility(View.VISIBLE);
            includerNoOutletsSearched.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one page and advances the paging state. startIndex is the row count before
     * appending, so the favourite check scans only the new rows, or every row on a first page
     * where it is 0.
     */
    private void handleOutletsApiResponce(ModelOutletsApiResult responceObj) {
        hideProgressBarTop();
        if (responceObj != null) {
            int startIndex = allOutletsJsonArrayList.size();
            List<ModelOutletItem> outletArray = responceObj.getData().getOutlets();
            // Each page's response replaces the suggestions; the first page's are placed ahead of
            // the outlets when the list is rebuilt.
            listNearMESuggestion = responceObj.getData().getSearch_results();
            if (outletArray != null) {
                // With limitPerPage 20, a first page of 20 sets pageOffSet to 20 and leaves paging
                // open; a second page of 7 makes it 27 and sets isEndOfData.
                pageOffSet += outletArray.size();
                allOutletsJsonArrayList.addAll(outletArray);
                if (outletArray.size() < limitPerPage) {
                    isEndOfData = true;
                }
                notifyOutletsViews(outletArray.size());
            }

            // Runs even when outletArray is null, in which case startIndex equals the list size
            // and no row is scanned.
            checkFaaMerchants(startIndex);
        }
    }

    /**
     * The bottom "loading more" indicator lives in the adaptor, so it is toggled there instead of
     * on the swipe layout.
     */
    private void hideProgressBarMore() {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.setRefreshing(false);
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * Reads the stored near-me and alphabetical ordering choices into the two flags.
     */
    private void loadFilterPreference() {
        isFilterNearMe = LoginUserInfo.isNearMeOrderCatSelected(this);
        isFilterAlphaBatically = LoginUserInfo.isAlphaOrderCatSelected(this);
    }

    /**
     * Rebuilds allOutletsJsonArrayList in place as section headers followed by rows, hands it to
     * the adaptor and then picks which empty view to show.
     */
    private void notifyOutletsViews(int countItemsAdded) {
        List<Object> list=new ArrayList<>();

        //Add near Me list in array, ahead of the first page only (later pages already follow it)
        if(listNearMESuggestion!=null&&listNearMESuggestion.size()>0&&pageOffSet==allOutletsJsonArrayList.size()){
            ModelSeperator separator=new ModelSeperator();
            separator.setTitle(getResources().getString(R.string.neasr_me));
            separator.setType(3);

            list.add(separator);
            list.addAll(listNearMESuggestion);
        }

        if(allOutletsJsonArrayList==null)
            allOutletsJsonArrayList=new ArrayList<>();
        //Add Founded list in array
        if(allOutletsJsonArrayList.size()>0&&pageOffSet==allOutletsJsonArrayList.size()){
            ModelSeperator separator=new ModelSeperator();
            separator.setTitle(getResources().getString(R.string.outlets));
            separator.setType(3);

            list.add(separator);
        }

        if(allOutletsJsonArrayList.size()>0) {
            list.addAll(allOutletsJsonArrayList);
        }

        // Refilled in place, keeping the one list object that clearSearchList, the click listener
        // and setOutletsArray share.
        allOutletsJsonArrayList.clear();
        allOutletsJsonArrayList.addAll(list);


        recyclerViewOffersAdaptor.setOutletsArray(allOutletsJsonArrayList);
        recyclerViewOffersAdaptor.notifyDataSetChanged();

        // An empty result after a search shows the searched-empty view, unlike clearSearchList and
        // request errors, which show the general one.
        if (allOutletsJsonArrayList != null &&
                allOutletsJsonArrayList.size() == 0) {
            includerNoOutletsSearched.setVisibility(View.VISIBLE);
            includeNoOutlets.setVisibility(View.GONE);
        } else {
            includerNoOutletsSearched.setVisibility(View.GONE);
            includeNoOutlets.setVisibility(View.GONE);
        }
    }

    /**
     * Converts an inclusive visible range into a count: first 3 and last 9 give 7 items.
     * NO_POSITION, reported when nothing is visible, skips the notification.
     */
    private void notifyRangeChange(int startIndex, int lastIndex) {
        if (recyclerViewOffersAdaptor != null && startIndex != RecyclerView.NO_POSITION) {
            recyclerViewOffersAdaptor.notifyItemRangeChanged(startIndex, lastIndex - startIndex + 1);
        }
    }

    /**
     * The filter icon opens the bottom sliding panel and the back icon leaves the screen; both
     * hide the keyboard first.
     */
    private void setFilterSliders() {
        //set the top filter slider
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(ActivityOutletsSearch.this);
                slidingPanelBottom.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        // set click for back button
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntertainerConstants.hideKeyboard(ActivityOutletsSearch.this);
                onBackPressed();
            }
        });
    }

    /**
     * Loads the next page when the list is scrolled to its end, unless a request is in flight or
     * the last page was short.
     */
    private void setRecyclerScrollView() {
        recyclerViewOffers.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerViewOffers.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                if (!isLoadingOutlets && !isEndOfData) {
                    doOutletsCall();
                    // The bottom progress row is shown after the call is issued; both the success
                    // and error callbacks hide it.
                    showProgressBaMore();
                }
                super.onScrolledToEnd();
            }
        });
    }

    /**
     * Installs a vertical LinearLayoutManager, which the scroll listener and checkFaaMerchants
     * cast to, and attaches the adaptor that notifyOutletsViews later fills.
     */
    private void setScreenViews() {
        recyclerViewOffers = (RecyclerView) findViewById(R.id.recycler_outlets);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOffers.setLayoutManager(mLayoutManager);
        recyclerViewOffers.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).build());
        recyclerViewOffersAdaptor = new OutletsSearchRecyclerViewAdaptor(this, getResources().getString(R.string.search));
        recyclerViewOffers.setAdapter(recyclerViewOffersAdaptor);

        setupRecyclerItemClickListener();

        //swipe to refresh listener
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_outlets);
        // Pull-to-refresh calls onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red, com.engagement.R.color.color_blue, R.color.color_green);

    }

    /**
     * Only used when a specific category is selected without deep-link filters; the controller
     * reports choices back through onFiltersSelected.
     */
    private void setUpFilters() {
        OutletsFiltersController filterController=new OutletsFiltersController(this);
        View parentView=findViewById(R.id.rl_outlet_search);
        filterController.setViews(parentView);
        filterController.setOnFilterSelectionListener(this);
        filterController.setFilterSliders(slidingPanelBottom);
        filterController.setGetCategoryAndFilters(selectedCategory);
    }

    /**
     * Looks up the header, filter, search and empty-state views; both empty views start hidden
     * until a search settles.
     */
    private void setViews() {
        // set the views for no outlet screen

        includeNoOutlets = findViewById(R.id.includer_no_more_offers);
        includerNoOutletsSearched  = findViewById(R.id.includer_no_oultets_searched);

        includeNoOutlets.setVisibility(View.GONE);
        includerNoOutletsSearched.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_offers_tabs);

        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderCategories = (TextView) findViewById(R.id.tv_offer_cat);
        slidingPanelBottom = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_offers_tab);
        ivFilter = (ImageView) findViewById(R.id.iv_filter_alloffers);
        etSearch = (EditText) findViewById(R.id.et_alloffers_search);
        tvFiltersCounts = (TextView) findViewById(R.id.tv_filter_counts);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        ImageView ivSearch=(ImageView)findViewById(R.id.iv_search);
        // Attached here because the search icon is not kept in a field.
        setSearchClickListener(ivSearch);
    }

    /**
     * A title from the deep link wins, otherwise the generic search string is shown; the category
     * label is set only when a category exists.
     */
    private void setViewsValues() {
        //set the header text according to the category selection
        if(headerTitle!=null&&!headerTitle.equals("")){
            tvHeaderTitle.setText(headerTitle);

        }else
            tvHeaderTitle.setText(getResources().getString(R.string.search));

        if(selectedCategory!=null) {
            tvHeaderCategories.setText(
                    EntertainerConstants.getCatergoryNameByType(this, selectedCategory));
        }
    }

    /**
     * Maps a tapped position to allOutletsJsonArrayList; separator rows match neither branch, so
     * tapping them does nothing.
     */
    private void setupRecyclerItemClickListener() {
        recyclerViewOffers.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView parent) {
                try {


                    if (allOutletsJsonArrayList != null && allOutletsJsonArrayList.size() > position) {
                        if(allOutletsJsonArrayList.get(position) instanceof ModelOutletItem){
                            ActivityMerchentDetailContainer.startActivity(ActivityOutletsSearch.this,
                                    (ModelOutletItem) allOutletsJsonArrayList.get(position),
                                    null,false);
                            // The merchant id is inserted into the event's JSON string by
                            // concatenation, along with the category and the merchant's analytics
                            // categories.
                            AnalyticsEventJsonHandler.logEvent(ActivityOutletsSearch.this, "Advance Search",
                                    "select_merchant", "{\"merchant_id\":\"" +
                                            ((ModelOutletItem) allOutletsJsonArrayList.get(position)).getMerchant().getId()+"\"}", true,selectedCategory,((ModelOutletItem)allOutletsJsonArrayList.get(position)).getMerchantCategoriesAnalytics());
                        }else if(allOutletsJsonArrayList.get(position) instanceof ModelSearchSuggestionItem){
                            ModelSearchSuggestionItem modelSearchSuggestionItem=((ModelSearchSuggestionItem) allOutletsJsonArrayList.get(position));
                            // The suggestion is passed on as a "type=value" string, so type t and
                            // value v give "t=v", together with the suggestion name.
                            ActivityAllOffers.startActivity(ActivityOutletsSearch.this,selectedCategory,modelSearchSuggestionItem.getType()+"="+modelSearchSuggestionItem.getValue(),modelSearchSuggestionItem.getName());
                            AnalyticsEventJsonHandler.logEvent(ActivityOutletsSearch.this, "Advance Search",
                                    "select_nearby_places", "{\"type\":\"" +modelSearchSuggestionItem.getType()+"\"}", true);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * An IME search with text starts a search; with blank text the results are cleared instead.
     */
    private void setupSearchListeners() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!etSearch.getText().toString().trim().equalsIgnoreCase("")){
                        startSearch();
                    }
                    else{
                        clearSearchList();
                    }
                    // Returning true consumes the search action; other actions return false and
                    // get the default handling.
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

    /**
     * Posted to the view's queue instead of called directly, so the spinner is switched on in a
     * later turn of the UI thread.
     */
    private void showProgressBarTop() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Static method to start activity
     * @param activity
     * @param category
     * @param keyword
     * @param sharedView
     */
    public static void startActivity(Activity activity, String category, String keyword,View sharedView) {
        // Opens this screen with category and keyword as extras. On Lollipop and later
        // sharedView's transition name is read, so a null sharedView throws, the catch below
        // swallows it and no screen opens.
        Intent intent = new Intent(activity, ActivityOutletsSearch.class);
        try {
            intent.putExtra(CATEGORY, category);
            intent.putExtra(WORD_PASSED, keyword);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ContextCompat.startActivity(activity,intent,ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        Pair.create(sharedView,sharedView.getTransitionName())).toBundle());
            }else
                activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a fresh search from the text in etSearch and shows the top spinner.
     */
    private void startSearch() {
        // Cancelling first keeps a response for the previous query from appending to the list that
        // is cleared next.
        EntertainerRequestManager.cancelRequest(ActivityOutletsSearch.class.getName());
        // keyWordPassed now mirrors the trimmed field text, which doSearchIfHasKeyword later
        // tests.
        keyWordPassed=etSearch.getText().toString().trim();
        clearSearchList();

        doOutletsCall();
        showProgressBarTop();
        etSearch.clearFocus();
        EntertainerConstants.hideKeyboard(this);

        // JSONObject.quote escapes the query, so quotes or backslashes in it cannot break the
        // event JSON.
        AnalyticsEventJsonHandler.logEvent(ActivityOutletsSearch.this, "Advance Search",
                "click_search", "{\"query\":"+JSONObject.quote(keyWordPassed)+"}",false);
    }

    /**
     * Pull-to-refresh follows the same rule as the search button: blank text clears the list
     * instead of searching.
     */
    @Override
    public void onRefresh() {
        if(!etSearch.getText().toString().trim().equalsIgnoreCase("")){
            startSearch();
        }
        else{
            clearSearchList();
        }
    }

    /**
     * Reparses the new intent and searches right away, even with a blank keyword; whether earlier
     * filters are replaced or kept depends on which branch of checkDeeplink runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkDeeplink(intent);
        etSearch.setText(keyWordPassed);
        startSearch();
    }

    @Override
    public void onFiltersSelected(List<ModelFilterOptionsItem> filterArray) {

        if(filterArray!=null){
            // Keeps the caller's list object; the badge shows its size and hides at zero. A null
            // list hides and blanks the badge but leaves the stored filters unchanged.
            listFiltersSelected=filterArray;
            if(listFiltersSelected.size()==0)
                tvFiltersCounts.setVisibility(View.GONE);
            else
                tvFiltersCounts.setVisibility(View.VISIBLE);
            tvFiltersCounts.setText(String.valueOf(listFiltersSelected.size()));
        }else {
            tvFiltersCounts.setText("");
            tvFiltersCounts.setVisibility(View.GONE);
        }

        // Searches again after 600 ms only if a keyword was already set.
        doSearchIfHasKeyword();
    }

    @Override
    public void onSavedFiltersRemoved() {

    }

    @Override
    public void isFiltersChanged(boolean isFiltersChenged) {

    }

    /**
     * Same blank-versus-search rule as the IME action and pull-to-refresh.
     */
    public void setSearchClickListener(ImageView ivSearchBtn){
        ivSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!etSearch.getText().toString().trim().equalsIgnoreCase("")){
                    startSearch();
                }
                else{
                    clearSearchList();
                }
            }
        });

    }
}
