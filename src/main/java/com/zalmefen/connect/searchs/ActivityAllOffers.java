/*
 * Shows a paged, pull-to-refresh list of featured merchants and outlets from the search-offers
 * API, set up either from intent extras or from deep-link query parameters. onCreate reads the
 * launch data, builds the views, loads the sort preferences and asks for the first page. Each
 * response is appended to allOutletsArrayList, which the adapter also holds, and moves pageOffSet
 * forward. A background pass then marks favourite merchants and redraws the visible rows.
 * Scrolling to the end asks for the next page unless a request is loading or the data has ended,
 * and a swipe refresh clears the list and starts again from offset zero.
 */
package com.zalmefen.connect.searchs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.HorizontalDividerItemDecoration;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAllOffers extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra keys used by both startActivity builders and by getExtras; a key renamed on one
     * side only is silently dropped on the other.
     */
    private static final String SEARCH_NAME = "search_name";
    private static final String PARAM_SEARCH = "param_search";
    private static final String CATEGORY = "category";

    private static final String OFFER_TYPE = "offer_type";

    /**
     * Header title, taken from the SEARCH_NAME extra or from the deep link's neighborhood
     * parameter.
     */
    private String titleName;

    private String offerType;
    /**
     * Query fragment passed to the API; for deep links it is built as encoded key=value pairs
     * joined with '&'.
     */
    private String paramToSearch;

    /**
     * Set only from a deep link; it gives the header a generic title when no name is present.
     */
    private String productSku;

    private TextView tvHeaderTitle;
    private TextView tvHeaderCategories;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerViewOffers;
    private OutletsRecyclerViewAdaptor recyclerViewOffersAdaptor;

    /**
     * Stays "All" unless an extra or deep link supplies a category; it is also passed on when a
     * featured merchant is opened.
     */
    private String selectedCategory = "All";

    private View viewNoMoreOffers;

    /**
     * Mixed list with ModelMerchant entries (featured) at the head and ModelOutletItem entries
     * after them; click positions index straight into it because the adapter shows this same list.
     */
    private List<Object> allOutletsArrayList;

    /**
     * Page size; any page shorter than this marks the end of the data.
     */
    private int limitPerPage = 20;

    /**
     * Count of outlets received so far, sent as the offset; featured merchants are not counted, so
     * after two full pages it is 40 whatever sits at the head.
     */
    private int pageOffSet = 0;

    private boolean isFilterNearMe;

    private boolean isFilterAlphabetical;

    /**
     * Raised in requestStarted and lowered when the current request completes or fails; it stops
     * the scroll listener from sending overlapping page requests.
     */
    private boolean isLoadingOutlets;

    private boolean isEndOfData = false;

    /**
     * Bumped on every reset; each request captures it when sent, so replies from before a refresh
     * can be told apart and ignored.
     */
    private int outletsRequestGeneration;

    // Marks merchants from startIndex onwards that are in the user's stored favourites
    private void checkFaaMerchants(final int startIndex) {
        // The copy holds the same element objects, so the background loop can walk a fixed list
        // while the UI thread appends to the live one, and the favourite flags still land on the
        // displayed items.
        final List<Object> outletsSnapshot = new ArrayList<>(allOutletsArrayList);
        new ThreadHandlers(ActivityAllOffers.this, startIndex, new OnThreadHandlerListener() {
            @Override
            public void onDoProcess(Context context, Object object) {
                try {
                    int start = (int) object;
                    // Loads the current user's favourites; a non-numeric user id makes
                    // Integer.valueOf throw, which the outer catch absorbs, and then nothing is
                    // marked.
                    EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                    List<ModelFavouriteInfo> favList =
                            EntertainerDatabaseHandler.getObjectsByID(ModelFavouriteInfo.class,
                                    ModelFavouriteInfo.getUserIDFieldName(),
                                    Integer.valueOf(LoginUserInfo.getUserID(context)));
                    if (favList != null && favList.size() > 0) {
                        // Only entries from start onwards are scanned, because earlier ones were
                        // handled by an earlier pass; with 5 featured plus 20 outlets already
                        // shown, the second page scans indexes 25 to 44.
                        for (int i1 = start; i1 < outletsSnapshot.size(); i1++) {
                            try {
                                long merchantIDLong = -1;
                                ModelMerchant modelMerchant = null;
                                if (outletsSnapshot.get(i1) instanceof ModelOutletItem) {
                                    modelMerchant = ((ModelOutletItem) outletsSnapshot.get(i1)).getMerchant();
                                    merchantIDLong = modelMerchant.getId();
                                } else if (outletsSnapshot.get(i1) instanceof ModelMerchant) {
                                    modelMerchant = (ModelMerchant) outletsSnapshot.get(i1);
                                    merchantIDLong = modelMerchant.getId();
                                }
                                if (modelMerchant != null) {
                                    // Linear search per merchant; a match sets the flag to 1, and
                                    // no path here clears it back.
                                    for (int i = 0; i < favList.size(); i++) {
                                        if (favList.get(i).getMerchent_id() == merchantIDLong) {
                                            modelMerchant.setIsFavourite(1);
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
                    // Runs after the background work; it redraws only the rows on screen, e.g.
                    // first 3 and last 9 give a range of 7 items, and rows scrolled into view
                    // later bind the updated flags anyway.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewOffers.getLayoutManager();

                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePostion = layoutManager.findLastVisibleItemPosition();

                    recyclerViewOffersAdaptor.notifyItemRangeChanged(firstVisiblePosition,
                            lastVisiblePostion - firstVisiblePosition + 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onProcessDone(context, object);
            }
        }).start();
    }

    private void doOutletsCall() {
        // Captured at send time and compared when the reply arrives.
        final int requestGeneration = outletsRequestGeneration;
        ApisRequestManager.hitSearchAllOffersOutletsApi(
                isFilterAlphabetical,
                isFilterNearMe,
                selectedCategory, limitPerPage,
                pageOffSet,
                offerType,
                paramToSearch,
                new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object object) {
                        // A reply from before the last reset is dropped whole, without touching
                        // the loading flag, since the newer request now owns it.
                        if (requestGeneration != outletsRequestGeneration) {
                            return;
                        }
                        ModelOutletsApiResult modelOutletsApiResult = (ModelOutletsApiResult) object;
                        handleOutletsApiResponce(modelOutletsApiResult);
                        // The flag is lowered only after the page is appended, so a scroll-end
                        // event cannot ask for the same offset twice.
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        if (requestGeneration != outletsRequestGeneration) {
                            return;
                        }
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                    }

                    @Override
                    public void requestStarted() {
                        isLoadingOutlets = true;
                        showProgressBaMore();
                    }
                }
        );
        // Hides the empty-state view while the request is pending; notifyOutletsViews shows it
        // again if the list is still empty.
        viewNoMoreOffers.setVisibility(View.GONE);
    }

    private void handleOutletsApiResponce(ModelOutletsApiResult modelOutletsApiResult) {
        // The top spinner is hidden even when the result is null, so a failed parse does not leave
        // it spinning.
        hideProgressBarTop();
        if (modelOutletsApiResult != null) {
            // Size before any insertion; it becomes the start index for the favourite pass, so the
            // pass covers the newly added outlets and, on the first page, the featured merchants
            // too.
            int currentSize = allOutletsArrayList.size();
            List<ModelMerchant> featuredList = modelOutletsApiResult.getData().getFeatured_merchants();
            if (featuredList != null && currentSize == 0) {
                // Featured merchants go to the head of the list, and only while it is empty, so a
                // later page does not add them again.
                allOutletsArrayList.addAll(0, featuredList);
            }

            List<ModelOutletItem> otletList = modelOutletsApiResult.getData().getOutlets();
            if (otletList != null) {
                // Offset moves by outlets only; after a first page of 20 it is 20, and the next
                // request starts there.
                pageOffSet += otletList.size();
                allOutletsArrayList.addAll(otletList);
                // Requesting 20 and getting 13 ends paging; if a last full page of exactly 20 is
                // followed by an empty one, that empty reply ends it. A null outlet list leaves
                // both the offset and the end flag as they were.
                if (otletList.size() < limitPerPage) {
                    isEndOfData = true;
                }
                notifyOutletsViews(otletList.size());
            }
            // Runs even when the outlet list was null, so featured merchants added above are still
            // checked.
            checkFaaMerchants(currentSize);
        }
    }

    private void hideProgressBarMore() {
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.setRefreshing(false);
        }
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }


    /**
     * Read once in onCreate; a swipe refresh reuses these values rather than rereading them.
     */
    private void loadFilterPreference() {
        isFilterNearMe = LoginUserInfo.isNearMeOrderCatSelected(this);
        isFilterAlphabetical = LoginUserInfo.isAlphaOrderCatSelected(this);
    }

    private void notifyOutletsViews(int lastAddedItemsTotal) {
        // Hands over the same list reference rather than a copy, which keeps positions in step
        // with allOutletsArrayList.
        recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
        recyclerViewOffersAdaptor.notifyDataSetChanged();
        try {
            if (allOutletsArrayList.size() == 0) {
                viewNoMoreOffers.setVisibility(View.VISIBLE);
            } else {
                viewNoMoreOffers.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void notifyRecyclerView() {
        try {
            if (recyclerViewOffersAdaptor != null) {
                recyclerViewOffersAdaptor.notifyDataSetChanged();
            }
            // Sent after the list changes so local receivers of this action can react to the new
            // contents.
            Intent intent = new Intent("com.zalmefen.yahalah.merchent.update");
            intent.putExtra("list_updated", true);
            LocalBroadcastManager.getInstance(ActivityAllOffers.this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The generation is bumped before clearing, so a reply already in flight cannot append stale
     * items to the emptied list; the end flag and offset are reset so the new request starts at
     * the first page.
     */
    private void resetOffersList() {
        isEndOfData = false;
        pageOffSet = 0;
        outletsRequestGeneration++;
        if (allOutletsArrayList != null) {
            allOutletsArrayList.clear();
            recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
            notifyRecyclerView();
        }
        doOutletsCall();
    }

    private void setReceylerScrollView() {

        recyclerViewOffers.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerViewOffers.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                // Both guards must pass: nothing loading and more data expected; otherwise the
                // event is ignored until the next scroll reaches the end.
                if (!isLoadingOutlets) {
                    if (!isEndOfData) {
                        doOutletsCall();
                        showProgressBaMore();
                    }
                }
                super.onScrolledToEnd();
            }
        });

    }

    /**
     * The adapter and viewNoMoreOffers must exist before the first request is sent, since
     * doOutletsCall and the progress helpers use them.
     */
    private void setScreenViews() {
        recyclerViewOffers = (RecyclerView) findViewById(R.id.recycler_outlets);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderCategories = (TextView) findViewById(R.id.tv_offer_cat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The cast to LinearLayoutManager elsewhere depends on this manager type.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOffers.setLayoutManager(layoutManager);
        recyclerViewOffers.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
        recyclerViewOffersAdaptor = new OutletsRecyclerViewAdaptor(this);
        recyclerViewOffers.setAdapter(recyclerViewOffersAdaptor);
        viewNoMoreOffers = findViewById(R.id.includer_no_more_offers);
        setupRecyclerItemClickListner();
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_outlets);

        swipeLayout.setOnRefreshListener(this);
        // Colours cycle in the pull-to-refresh spinner in the given order.
        swipeLayout.setColorSchemeResources(com.engagement.R.color.color_blue,
                R.color.color_blue_light,
                R.color.color_orange,
                R.color.color_blue_light);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void setupRecyclerItemClickListner() {
        recyclerViewOffers.addOnItemTouchListener(new RecyclerItemClickListener(ActivityAllOffers.this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, RecyclerView parent) {
                        try {
                            // Outlets open the detail screen with no category; featured merchants
                            // open it with selectedCategory. An index outside the list is caught
                            // and the tap is ignored.
                            if (allOutletsArrayList.get(position) instanceof ModelOutletItem)
                                ActivityMerchentDetailContainer.startActivity(ActivityAllOffers.this,
                                        (ModelOutletItem) allOutletsArrayList.get(position),
                                        null,
                                        false);
                            else if (allOutletsArrayList.get(position) instanceof ModelMerchant)
                                ActivityMerchentDetailContainer.startActivity(ActivityAllOffers.this,
                                        (ModelMerchant) allOutletsArrayList.get(position),
                                        selectedCategory
                                        , null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    private void setViewsValues() {
        // Header precedence: the search name, else the generic title when a product SKU is
        // present; offer type "MoreSAOffers" then overrides the title and hides the category line.
        if ((titleName != null)) {
            tvHeaderTitle.setText(titleName);
        } else if (productSku != null) {
            tvHeaderTitle.setText(getResources().getString(R.string.view_all_merchants));
        }
        if ((selectedCategory != null)) {
            tvHeaderCategories.setText(EntertainerConstants.getCatergoryNameByType(this, selectedCategory));
        }
        if (offerType != null) {
            if (offerType.equals("MoreSAOffers")) {
                tvHeaderTitle.setText(getResources().getString(R.string.more_sa_cap));
                tvHeaderCategories.setVisibility(View.GONE);

            }
        }
    }

    private void showProgressBaMore() {
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.setRefreshing(true);
        }
    }

    private void showProgressBarTop() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Launch for a category or search: all three extras are written, even when null, and getExtras
     * reads each one that is present.
     */
    public static void startActivity(Activity activity, String category, String paramSearch,
                                     String searchName) {
        try {
            Intent detailIntent = new Intent(activity, ActivityAllOffers.class);
            detailIntent.putExtra(CATEGORY, category);
            detailIntent.putExtra(PARAM_SEARCH, paramSearch);
            detailIntent.putExtra(SEARCH_NAME, searchName);
            activity.startActivity(detailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch for an offer type alone; the category keeps its "All" default.
     */
    public static void startActivity(Activity activity, String offerType) {
        try {
            Intent detailIntent = new Intent(activity, ActivityAllOffers.class);
            detailIntent.putExtra(OFFER_TYPE, offerType);
            activity.startActivity(detailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extras win: the deep-link URI is read only when there is no extras bundle. For example,
     * neighborhood "Old Town" with product_sku "A1" gives
     * "neighborhood=Old%20Town&product_sku=A1".
     */
    public void getExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(CATEGORY))
                selectedCategory = getIntent().getExtras().getString(CATEGORY);
            if (getIntent().getExtras().containsKey(SEARCH_NAME))
                titleName = getIntent().getExtras().getString(SEARCH_NAME);
            if (getIntent().getExtras().containsKey(PARAM_SEARCH))
                paramToSearch = getIntent().getExtras().getString(PARAM_SEARCH);
            if (getIntent().getExtras().containsKey(OFFER_TYPE))
                offerType = getIntent().getExtras().getString(OFFER_TYPE);
        } else if (getIntent() != null && getIntent().getData() != null) {
            titleName = getIntent().getData().getQueryParameter("neighborhood");
            if (titleName != null)
                paramToSearch = "neighborhood=" + Uri.encode(titleName);
            productSku = getIntent().getData().getQueryParameter("product_sku");
            if (productSku != null) {
                if (paramToSearch == null) {
                    paramToSearch = "product_sku=" + Uri.encode(productSku);
                } else {
                    paramToSearch = paramToSearch + "&product_sku=" + Uri.encode(productSku);
                }
            }
            // A missing category falls back to "All"; a present one is mapped through
            // getCategoryNameByDeepLink before use.
            selectedCategory = getIntent().getData().getQueryParameter("category");
            if (selectedCategory == null) {
                selectedCategory = "All";
            } else {
                selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this, selectedCategory);
            }
        }
        // Runs on every launch path, with or without extras.
        EntertainerStaticMethods.showPushNotifications(this, getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            try {
                onBackPressed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_searched_offers);
        // Launch data is read first because the request parameters and setViewsValues depend on
        // it, and the list is created before any reply can append to it.
        getExtras();
        allOutletsArrayList = new ArrayList<>();
        setScreenViews();
        loadFilterPreference();
        // Preferences are loaded just before this call, since the first request sends the near-me
        // and alphabetical flags.
        doOutletsCall();
        // setRefreshing is posted to the view's queue, so it takes effect after the layout pass
        // started by setContentView.
        showProgressBarTop();
        setReceylerScrollView();
        setViewsValues();
        HermesTriggerController.triggerEvent("ADVANCE_SEARCH", null, null);
        AppBoyController.sendCustomEvent("ADVANCE_SEARCH");
    }

    @Override
    public void onRefresh() {
        // With no connection, the list keeps its current contents and the spinner started by the
        // pull gesture is stopped.
        if (ConnectionDetector.checkInternetConnection(ActivityAllOffers.this)) {
            showProgressBarTop();
            resetOffersList();
        } else {
            new DialogCommonError(ActivityAllOffers.this,
                    getResources().getString(R.string.connection_down)).show();
            hideProgressBarTop();
        }
    }
}
