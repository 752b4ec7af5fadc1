/*
 * Lists outlets and featured merchants for a category, search string or filter set, loading pages
 * from a search API into a vertical RecyclerView with pull-to-refresh and paging at the end of the
 * list. Launch inputs come from intent extras or deep-link query parameters (getExtras, then
 * checkFiltersDeepLink) and are kept in fields, and each doOutletsCall sends the current category,
 * offset, search string, filters, extra params and location. A request counter guards replies:
 * resetOffersList bumps it and clears the list, so answers to older requests are dropped. Each
 * accepted page is merged into one shared list, after which a favourites pass marks merchants
 * found in the local database and rebinds the visible rows.
 */
package com.zalmefen.connect.delivery.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.FiltersSelectedRViewAdaptor;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.HorizontalDividerItemDecoration;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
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
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The class itself is the click listener for the back icon and the refresh listener of the swipe
 * layout.
 */
public class ActivityOutlets extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The three key constants are used by both startActivity, which writes the extras, and
     * getExtras, which reads them back.
     */
    private static final String PARAM_SEARCH = "param_search";
    private static final String SEARCH_NAME = "search_name";
    private static final String CATEGORY = "category";
    /**
     * Falls back to "All" when no category is given, and deep links without a category reset it to
     * "All" as well.
     */
    private String selectedCategory = "All";

    private int limitPerPage = 20;
    /**
     * Counts only outlets received since the last reset. With pages of 20, 20 and 7 outlets it
     * goes 20, 40, 47, and because 7 is less than limitPerPage the last page also sets
     * isEndOfData.
     */
    private int pageOffSet = 0;
    private boolean isEndOfData = false;

    /**
     * Holds a query fragment such as "neighborhood=A&product_sku=12", built by getExtras from a
     * deep link.
     */
    private String paramToSearch = null;
    private String deliveryLocLat, deliveryLocLng;

    private TextView tvHeaderTitle;
    private HashMap<String , String> cashlessDeliveryParams;
    private RecyclerView recyclerViewOffers;
    private SwipeRefreshLayout swipeLayout;
    private View viewNoMoreOffers;
    private TextView tvHeaderCategories;
    /**
     * Mixes ModelMerchant entries (featured, at the front) with ModelOutletItem entries, so the
     * click handler and the favourites pass both branch on the runtime type.
     */
    private List<Object> allOutletsArrayList;
    private OutletsRecyclerViewAdaptor recyclerViewOffersAdaptor;

    /**
     * Set when a request starts and cleared when it completes or fails; the scroll-end listener
     * checks it so two page requests are not sent at once.
     */
    private boolean isLoadingOutlets;
    /**
     * Generation number for requests: each callback captures the value current when its call was
     * sent and ignores its result if the value has changed since.
     */
    private int outletsRequestId;
    /**
     * Sent with every request; filled by filter deep links and replaced by the chip adapter when a
     * chip is removed.
     */
    private List<ModelFilterOptionsItem> listFiltersSelected;
    private RecyclerView recyclerViewSelectedFilters;
    private FiltersSelectedRViewAdaptor filtersSelectedAdaptor;
    private String titleName;
    private String productSku;

    /**
     * Launches the screen with a category, a search string and a title. The cashless map is added
     * only when it is non-null, and the coordinates only when both are non-null, so lat and lng
     * always travel together. Any exception is printed, not thrown.
     */
    public static void startActivity(Activity tempActivity, String tempCategory, String paramToSearch,
                                     String tempTitle, HashMap<String, String> cashlessDeliveryParams,
                                     String recentLocLat, String recentLocLong) {
        try {
            Intent intent = new Intent(tempActivity, ActivityOutlets.class);
            intent.putExtra(CATEGORY, tempCategory);
            intent.putExtra(PARAM_SEARCH, paramToSearch);
            intent.putExtra(SEARCH_NAME, tempTitle);
            // HashMap is Serializable, which is what lets it be stored as an intent extra and cast
            // back in getExtras.
            if (cashlessDeliveryParams!= null){
                intent.putExtra("cashless_params", cashlessDeliveryParams);
            }
            if (recentLocLat != null && recentLocLong != null){
                intent.putExtra("lat", recentLocLat);
                intent.putExtra("lng", recentLocLong);
            }
            tempActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch inputs into fields. Extras take precedence; only when there are none is the
     * intent's data URI parsed. For example, a URI carrying neighborhood=A and product_sku=12
     * yields titleName "A" and paramToSearch "neighborhood=A&product_sku=12".
     */
    public void getExtras() {
        if (getIntent() != null && getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey(CATEGORY)){
                selectedCategory = getIntent().getExtras().getString(CATEGORY);
            }
            if (getIntent().getExtras().containsKey(SEARCH_NAME)){
                titleName = getIntent().getExtras().getString(SEARCH_NAME);
            }
            if (getIntent().getExtras().containsKey(PARAM_SEARCH)){
                paramToSearch = getIntent().getExtras().getString(PARAM_SEARCH);
            }
            if (getIntent().getExtras().containsKey("cashless_params")){
                // The unchecked cast matches the HashMap that startActivity puts under this key.
                cashlessDeliveryParams = (HashMap<String, String>) getIntent().getExtras().get("cashless_params");
            }
            // These are read without a key check, so an intent lacking them leaves both
            // coordinates null and the API call receives nulls.
            deliveryLocLat = getIntent().getExtras().getString("lat");
            deliveryLocLng = getIntent().getExtras().getString("lng");
        }else if (getIntent()!=null && getIntent().getData()!=null){
            titleName = getIntent().getData().getQueryParameter("neighborhood");
            if (titleName !=null){
                paramToSearch = "neighborhood="+titleName;
            }
            productSku = getIntent().getData().getQueryParameter("product_sku");
            if (productSku != null){
                // The SKU is appended with "&" only when a neighborhood fragment already exists,
                // and otherwise starts the string.
                paramToSearch = (paramToSearch == null)? "product_sku="+productSku : paramToSearch+"&product_sku="+productSku;
            }
            // A category taken from the URI is translated to the internal name, and a missing one
            // becomes "All".
            selectedCategory = getIntent().getData().getQueryParameter(CATEGORY);
            if (selectedCategory == null){
                selectedCategory = "All";
            }else {
                selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this, selectedCategory);
            }

        }
        // Runs for both the extras path and the URI path, and also when the intent has neither.
        EntertainerStaticMethods.showPushNotifications(this, getIntent());
    }


    // ========================================= API CALL & DATA PARSING METHOD =========================================================//
    private void doOutletsCall() {
        // Captures the generation at send time, because resetOffersList may bump the field before
        // the reply arrives.
        final int requestId = outletsRequestId;
        ApisRequestManager.hitSearchAllOffersOutletsApi(selectedCategory, limitPerPage, pageOffSet, paramToSearch,
                listFiltersSelected, cashlessDeliveryParams, deliveryLocLat, deliveryLocLng,
                new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object object) {
                        // A stale or finishing reply is dropped without touching the loading flag,
                        // which by then belongs to the newer request.
                        if (isFinishing() || requestId != outletsRequestId) return;
                        ModelOutletsApiResult apiResult = (ModelOutletsApiResult) object;
                        handleOutletsApiResponce(apiResult);
                        // The flag is cleared only after the page is merged, so the scroll-end
                        // check still sees a pending request while the merge runs.
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        // On error the list and pageOffSet stay unchanged, so the next scroll to
                        // the end asks for the same offset again.
                        if (isFinishing() || requestId != outletsRequestId) return;
                        isLoadingOutlets = false;
                        hideProgressBarTop();
                        hideProgressBarMore();
                    }

                    @Override
                    public void requestStarted() {
                        // Unlike the other callbacks, this one has no generation check.
                        isLoadingOutlets = true;
                        showProgressBaMore();
                    }
                });
        // Hides the empty-state view for every request sent; notifyOutletsViews shows it again if
        // the list is still empty afterwards.
        viewNoMoreOffers.setVisibility(View.GONE);
    }


    // ========================================= UI HANDLING METHODS ====================================================================//

    private void resetOffersList() {
        // The generation is bumped before anything else, so callbacks of requests already in
        // flight are ignored and cannot append to the new list.
        outletsRequestId++;
        isEndOfData = false;
        pageOffSet = 0;
        // The emptied list is handed to the adapter and notified, which also broadcasts the
        // update, before the first page of the new query is requested.
        if (allOutletsArrayList != null){
            allOutletsArrayList.clear();
            recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
            notifyRecyclerView();
        }
        doOutletsCall();
    }

    /**
     * Adds paging: reaching the end of the list requests the next page at the current pageOffSet.
     */
    private void setReceylerScrollView() {
        recyclerViewOffers.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerViewOffers.getLayoutManager()) {

            @Override
            public void onScrolledToEnd() {
                // Nothing is requested while a call is pending or after a short page has marked
                // the end of the data.
                if (!isLoadingOutlets && !isEndOfData) {
                    doOutletsCall();
                    showProgressBaMore();
                }
                super.onScrolledToEnd();
            }

        });
    }

    /**
     * Binds the views, attaches both adapters, and wires the removal of a filter chip to a full
     * reset of the outlets list.
     */
    private void setScreenViews() {
        recyclerViewOffers = (RecyclerView) findViewById(R.id.recycler_outlets);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderCategories = (TextView) findViewById(R.id.tv_offer_cat);

        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOffers.setLayoutManager(linearLayout);
        recyclerViewOffers.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());

        recyclerViewOffersAdaptor = new OutletsRecyclerViewAdaptor(this);
        recyclerViewOffers.setAdapter(recyclerViewOffersAdaptor);

        recyclerViewSelectedFilters = (RecyclerView) findViewById(R.id.recycler_filters_selected);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelectedFilters.setLayoutManager(layoutManager);
        // The chip adapter is given the RecyclerView it lives in as well as the context.
        filtersSelectedAdaptor = new FiltersSelectedRViewAdaptor(this, recyclerViewSelectedFilters);
        recyclerViewSelectedFilters.setAdapter(filtersSelectedAdaptor);
        // The chip strip stays hidden until checkFiltersDeepLink has filled listFiltersSelected.
        recyclerViewSelectedFilters.setVisibility(View.GONE);

        viewNoMoreOffers = findViewById(R.id.includer_no_more_offers);

        // Needs recyclerViewOffers to be assigned first, which is why it comes after the
        // findViewById calls above.
        setupRecyclerItemClickListner();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(com.engagement.R.color.color_blue, R.color.color_blue_light,
                R.color.color_orange, R.color.color_blue_light);

        findViewById(R.id.iv_back).setOnClickListener(this);
        // When a chip is removed, the adapter passes back the remaining filters; these become the
        // filters for the reset query, and the strip is hidden once none are left.
        filtersSelectedAdaptor.setFilterRemovedListener(new FiltersSelectedRViewAdaptor.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(List<ModelFilterOptionsItem> listAfterRemove, ModelFilterOptionsItem itemRemovedObject, int pos) {
                listFiltersSelected = listAfterRemove;
                resetOffersList();
                if (listFiltersSelected == null || listFiltersSelected.size() == 0){
                    recyclerViewSelectedFilters.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The header shows titleName if set, otherwise a generic label when a product SKU came from
     * the link, and otherwise keeps its layout text; the category label is mapped to a display
     * name.
     */
    private void setViewsValues() {
        if (titleName != null) {
            tvHeaderTitle.setText(titleName);
        } else if (productSku != null) {
            tvHeaderTitle.setText(getResources().getString(R.string.view_all_merchants));
        }
        if (selectedCategory != null) {
            tvHeaderCategories.setText(EntertainerConstants.getCatergoryNameByType(this, selectedCategory));
        }
    }

    /**
     * Queued on the main container so the FAB is added after onCreate returns, and skipped if the
     * activity is finishing by then.
     */
    private void setupFab() {
        findViewById(R.id.mainContainer).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()){
                    ControllerPendingOrders.getInstance().showFAB(ActivityOutlets.this, findViewById(R.id.mainContainer));
                }
            }
        });
    }

    /**
     * The tapped position is used directly as an index into allOutletsArrayList; an out-of-range
     * position or a failed start ends in the catch block.
     */
    private void setupRecyclerItemClickListner() {

        recyclerViewOffers.addOnItemTouchListener(new RecyclerItemClickListener(
                this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView recyclerView) {
                try {
                    // Outlet rows open the detail screen with their position, while featured
                    // merchant rows open it with the selected category instead.
                    if (allOutletsArrayList.get(position) instanceof ModelOutletItem){
                        ActivityMerchentDetailContainer.startActivity(ActivityOutlets.this,
                                (ModelOutletItem) allOutletsArrayList.get(position), position, null
                        );
                    }else if (allOutletsArrayList.get(position) instanceof ModelMerchant){
                        ActivityMerchentDetailContainer.startActivity(ActivityOutlets.this,
                                (ModelMerchant) allOutletsArrayList.get(position), null, selectedCategory, false);
                    }

                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        }));
    }

    /**
     * Merges one response: featured merchants are inserted at the front, outlets are appended at
     * the end, and only outlets advance pageOffSet and decide the end of the data.
     */
    private void handleOutletsApiResponce(ModelOutletsApiResult apiResult) {
        hideProgressBarTop();
        if (apiResult != null) {
            // This is the list size before this response adds anything; the favourites pass starts
            // scanning from here, unless featured merchants are inserted at the front.
            int lastIndex = allOutletsArrayList.size();
            List<ModelMerchant> listFeaturedStores = apiResult.getData().getFeatured_merchants();
            if (listFeaturedStores != null){
                // Each response that carries featured merchants inserts them at index 0, which
                // shifts every row already in the list.
                allOutletsArrayList.addAll(0,listFeaturedStores);
                if (listFeaturedStores.size() > 0) {
                    // Because of that shift, the favourites pass restarts from 0 to cover the new
                    // front rows and the moved ones.
                    lastIndex = 0;
                }
            }
            List<ModelOutletItem> allOutletsCurrentPage = apiResult.getData().getOutlets();
            if (allOutletsCurrentPage != null) {
                pageOffSet += allOutletsCurrentPage.size();
                allOutletsArrayList.addAll(allOutletsCurrentPage);
                // A page shorter than limitPerPage ends the paging. If the last page holds exactly
                // 20, one more request returns 0 outlets, and 0 < 20 then sets the flag.
                if (allOutletsCurrentPage.size() < limitPerPage) {
                    isEndOfData = true;
                }
                notifyOutletsViews(allOutletsCurrentPage.size());
            }
            // Runs even when the outlets list is null, so featured merchants are still checked
            // against favourites.
            checkFaaMerchants(lastIndex);
        }
    }

    /**
     * Rebinds the whole list, then shows the empty-state view only when the list has no entries at
     * all, featured ones included.
     */
    private void notifyOutletsViews(int tempCurrentPageSize) {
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

    private void showProgressBarTop() {
        // The show is posted to the layout's queue rather than applied at once, unlike the hide
        // below.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * Controls the loading row inside the adapter; the null check covers calls made before the
     * adapter exists.
     */
    private void showProgressBaMore() {
        if (recyclerViewOffersAdaptor != null){
            recyclerViewOffersAdaptor.setRefreshing(true);
        }
    }

    private void hideProgressBarMore() {
        if (recyclerViewOffersAdaptor != null){
            recyclerViewOffersAdaptor.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener in setScreenViews.
        if (v.getId() == R.id.iv_back) {
            try {
                onBackPressed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    //================================== Call Backs methods ========================//

    // Marks merchants from the given list index onwards that are in the user's favourites.
    private void checkFaaMerchants(final int lastIndex) {
        // The scan iterates over a copy, so later growth or clearing of the shared list does not
        // change it. The merchant objects themselves are shared, so setting the favourite flag
        // changes what the adapter displays.
        final List<Object> itemsToCheck = new ArrayList<>(allOutletsArrayList);
        // ThreadHandlers is given lastIndex, which comes back as the input of onDoProcess;
        // onProcessDone then refreshes the rows.
        new ThreadHandlers(this, lastIndex, new OnThreadHandlerListener() {
            @Override
            public void onDoProcess(Context context, Object input) {

                try {
                    int lastListedItemIndex = (int) input;
                    EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                    List<ModelFavouriteInfo> favouriteArray = EntertainerDatabaseHandler.
                            getObjectsByID(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                                    Integer.valueOf(LoginUserInfo.getUserID(context)).intValue());
                    if (favouriteArray != null && favouriteArray.size() > 0) {
                        // Scans from lastIndex to the end of the copy. For example, with 40 rows
                        // and a new page of 20 outlets and no featured merchants, it checks
                        // indexes 40 to 59.
                        for (int i=lastListedItemIndex; i< itemsToCheck.size(); i++){
                            try {
                                ModelMerchant merchant = null;
                                long oCurrentMerchantId = -1;
                                // Outlet rows carry a nested merchant, while featured rows are
                                // merchants themselves; any other type leaves merchant null and is
                                // skipped.
                                if (itemsToCheck.get(i) instanceof ModelOutletItem){
                                    merchant = ((ModelOutletItem) itemsToCheck.get(i)).getMerchant();
                                    oCurrentMerchantId = merchant.getId();
                                }else if (itemsToCheck.get(i) instanceof ModelMerchant){
                                    merchant = (ModelMerchant) itemsToCheck.get(i);
                                    oCurrentMerchantId = merchant.getId();
                                }
                                if (merchant != null){
                                    for (int j = 0; j < favouriteArray.size(); j++) {
                                        // The first matching favourite sets the flag to 1; this
                                        // pass never resets it to 0.
                                        if (favouriteArray.get(j).getMerchent_id() == oCurrentMerchantId) {
                                            merchant.setIsFavourite(1);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // This per-item catch keeps one bad entry from ending the scan of
                                // the rest.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onDoProcess(context, input);
            }

            @Override
            public void onProcessDone(Context context, Object data) {
                // No rows are touched once the activity is finishing.
                if (isFinishing()) return;
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewOffers.getLayoutManager();
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Only the on-screen rows are rebound, and off-screen rows pick up the flag
                    // when they are bound later. For example, with visible positions 3 to 8 this
                    // notifies 6 items starting at 3.
                    recyclerViewOffersAdaptor.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onProcessDone(context, data);
            }
        }).start();
    }

    /**
     * Besides refreshing the adapter, this sends a local broadcast marking the merchant list as
     * updated for any receivers registered for that action.
     */
    private void notifyRecyclerView(){
        try {
            if (recyclerViewOffersAdaptor!= null){
                recyclerViewOffersAdaptor.notifyDataSetChanged();
            }
            Intent intent = new Intent("com.zalmefen.yahalah.merchent.update");
            intent.putExtra("list_updated", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //===================================== Common Listeners ===================================//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the overlay permission screen, the FAB is shown only on API 23 and
        // above, and only if the permission was granted.
        if (requestCode == EntertainerConstants.OVERLAY_PERMISSION_REQUEST_CODE ){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(ActivityOutlets.this)) {
                if (!isFinishing()){
                    ControllerPendingOrders.getInstance().showFAB(ActivityOutlets.this, findViewById(R.id.mainContainer));
                }
            }
        }
    }


    //==================================== Filters Cash less deelivery ===================================//

    private void checkFiltersDeepLink(Intent intent) {
        // Takes the category from the extras, shows push content, and, when the URI host matches
        // the filter-search deep link, rebuilds the filters from every query parameter, with each
        // value split on commas into separate items.
        if (intent != null){
            if (intent.getExtras()!= null && intent.getExtras().containsKey(CATEGORY)){
                selectedCategory = intent.getExtras().getString(CATEGORY);
            }
            EntertainerStaticMethods.showPushNotifications(this, intent);
            Uri uri = intent.getData();
            if (uri != null && uri.getHost()!= null){
                if (uri.getHost().equalsIgnoreCase(getResources().getString(R.string.filtersearch_deeplink))) {
                    selectedCategory = uri.getQueryParameter("category");
                    titleName = uri.getQueryParameter("title");
                    if (selectedCategory == null) {
                        selectedCategory = "All";
                    }else {
                        selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this , selectedCategory);
                    }
                    // The list is cleared before parsing, so a new filter link replaces the
                    // filters from an earlier one.
                    listFiltersSelected.clear();
                    recyclerViewSelectedFilters.setVisibility(View.GONE);
                    Set<String> params = uri.getQueryParameterNames();
                    for (String key : params) {
                        String value = uri.getQueryParameter(key);
                        // For example, cuisine_filter=a,b yields two items with the API name
                        // "cuisines" and selection type 2.
                        String[] valuesArray = value.split(",");
                        for (String subValueKey : valuesArray) {
                            ModelFilterOptionsItem temp = new ModelFilterOptionsItem();
                            // Type 2 is the default, which unknown keys keep; the known keys below
                            // set their own type.
                            temp.setSelection_type(2);
                            temp.setKey(subValueKey);
                            if (key.equalsIgnoreCase("cuisine_filter")) {
                                temp.setSelection_type(2);
                                temp.setApiParamName("cuisines");
                            } else if (key.equalsIgnoreCase("sub_category_filter")) {
                                temp.setApiParamName("sub_categories");
                                temp.setSelection_type(1);
                            } else if (key.equalsIgnoreCase("yes_filters")) {
                                temp.setSelection_type(3);
                                temp.setApiParamName("merchant_attributes");
                            } else if (key.equalsIgnoreCase("no_filters")) {
                                temp.setSelection_type(3);
                                temp.setApiParamName("merchant_attributes");
                            }else if (key.equalsIgnoreCase(CATEGORY) || key.equalsIgnoreCase("title")){
                                // Category and title feed the header and the query, and are never
                                // turned into filter items.
                                continue;
                            }else {
                                // Any other key is sent to the API under its own name.
                                temp.setApiParamName(key);
                            }
                            // Items replace the filters from an earlier filter link, since the
                            // list is cleared before parsing.
                            listFiltersSelected.add(temp);
                        }
                    }
                }
            }
            // Every non-null category, including one read from the extras, goes through the
            // deep-link name mapping at this point.
            if (selectedCategory !=null){
                selectedCategory = EntertainerConstants.getCategoryNameByDeepLink(this, selectedCategory);
            }
            // When filters exist, a default title is supplied if none was given and the chip strip
            // is shown with the new list.
            if (listFiltersSelected != null && listFiltersSelected.size() > 0){
                if (titleName == null){
                    titleName = getResources().getString(R.string.outlets);
                }
                recyclerViewSelectedFilters.setVisibility(View.VISIBLE);
                filtersSelectedAdaptor.setFiltersArray(listFiltersSelected);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkFiltersDeepLink(intent);
        setViewsValues();
        showProgressBarTop();
        resetOffersList();
    }

    //================================= Activity lifecycle  =====================================//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_searched_offers);
        getExtras();
        allOutletsArrayList = new ArrayList<>();
        listFiltersSelected = new ArrayList<>();
        setScreenViews();
        checkFiltersDeepLink(getIntent());
        doOutletsCall();
        showProgressBarTop();
        setReceylerScrollView();
        setViewsValues();
        setupFab();
    }

    @Override
    public void onRefresh() {
        if (ConnectionDetector.checkInternetConnection(this)) {
            showProgressBarTop();
            resetOffersList();
        } else {
            new DialogCommonError(this, getResources().getString(R.string.connection_down)).show();
            hideProgressBarTop();
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the pending-orders controller to drop what it holds for this activity before the
        // activity is destroyed.
        ControllerPendingOrders.getInstance().removeForActivity(this);
        super.onDestroy();
    }
}
