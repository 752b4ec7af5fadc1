/*
 * Shows a paged list of delivery outlets and featured merchants for one category, narrowed by a
 * chosen delivery location and cuisine filters, inside a full-screen dialog. The constructor binds
 * the views, attaches the listeners, starts loading the saved delivery locations into a spinner
 * and requests the first page. Each page response is appended to allOutletsArrayList, which backs
 * the list adaptor; a background pass then marks favourite merchants, and an empty list switches
 * to a no-results or delivery-offer view. Changing the location, filters or pull-to-refresh state
 * goes through resetOffersListAndReload, which cancels the pending request by requestTag, clears
 * the list and resets paging before fetching page zero again. isLoadingOutlets, pageOffSet and
 * isEndOfData are shared by the response handlers and the scroll-end listener to decide when
 * another page may be requested.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.FiltersSelectedRViewAdaptor;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.EntertainerRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.adaptors.AdaptorDeliveryLocationsSelection;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.interfaces.InterfaceCuisinesLoadListener;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.search.ActivitySearch;
import com.zalmefen.connect.delivery.utils.ThreadDeliveryLocationsUpdate;
import com.zalmefen.connect.dialoges.DialogSubFilters;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelDeliveryRule;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.offerstabcontroler.OutletsFiltersController;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that will open the online delivery dialog
 **/
@Deprecated
public class DialogOnlineDelivery extends Dialog implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown when the list is empty and a delivery rule applies; its tv_delivery_views button opens
     * a product deep link.
     */
    private View includerNoDeliveryOutlets;
    /**
     * Plain empty-state view, shown when the list is empty and no delivery offer is shown instead.
     */
    private View includerNoOutlets;
    private EditText etSearch;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Cuisine options loaded once from the database by showFilterDialog and cached here; null
     * means they are not loaded yet.
     */
    private List<ModelFilterOptionsItem> filterOptionsItems;
    private TextView tvCuisineSelection;
    private RecyclerView recyclerViewSearchResult;
    private FiltersSelectedRViewAdaptor filtersSelectedAdaptor;
    private Activity activity;
    /**
     * Mixed list of ModelMerchant (featured) and ModelOutletItem rows, in the order the adaptor
     * draws them; click positions index straight into it.
     */
    private List<Object> allOutletsArrayList;
    private OutletsRecyclerViewAdaptor recyclerViewOffersAdaptor;
    /**
     * Tag given to every outlets request so resetOffersListAndReload can cancel one still in
     * flight before starting over.
     */
    private String requestTag = "online_delivery_outlets";
    private String selectedCategory = "All";
    /**
     * Set in requestStarted and cleared when the request completes or fails; it stops the
     * scroll-end listener from firing a second request for the same page.
     */
    private boolean isLoadingOutlets;
    /**
     * Page size sent to the API; a page shorter than this marks the end of data.
     */
    private int limitPerPage = 20;
    /**
     * Count of normal outlets received so far, sent as the offset of the next request; featured
     * merchants are not counted.
     */
    private int pageOffSet = 0;
    private boolean isEndOfData = false;
    private AdaptorDeliveryLocationsSelection locationsSpinnerArrayAdapter;
    /**
     * Backs the location spinner; entries are told apart by getSectionIdentifier, where 2 means
     * all locations and 1 opens the add-location dialog.
     */
    private List<ModelDeliveryLocationItem> selectedDeliveryLocations = new ArrayList<>();
    /**
     * Filters currently applied; handleFilterSelection hands this same list to the chips adaptor.
     */
    private List<ModelFilterOptionsItem> selectedFiltersOptions = new ArrayList<>();
    /**
     * Set by checkNoResultError when a rule matches, and read by handleNoDeliveryClick to build
     * the product link.
     */
    private ModelDeliveryRule deliveryRule;
    private OutletsFiltersController outletsFiltersController;
    private ProgressDialogCustom dialogProgressDialog;
    private AppCompatSpinner spinnerDeliveryLocationSelection;
    /**
     * Location sent with outlet requests; null means no location restriction.
     */
    private ModelDeliveryLocationItem selectedLocation;
    private HashMap<String, String> cashlessDeliveryParams;

    /**
     * @param context The activity context
     * @param category the merchant selected category
     * @param cashlessDeliveryParams The cashless delivery params
     * @param subTitle The dialog title
     */
    public DialogOnlineDelivery(Activity context, String category, HashMap<String, String> cashlessDeliveryParams, String subTitle) {
        // The content view must be set before initializedContent, because every findViewById there
        // needs the inflated layout.
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.layout_delivery_dialog);
        selectedCategory = category;
        activity = context;
        this.cashlessDeliveryParams = cashlessDeliveryParams;
        initializedContent(subTitle);
        // Must follow initializedContent, which creates recyclerViewSearchResult and its layout
        // manager.
        setRecyclerScrollView();
        setupSearchListeners();
        // Runs in the background; the spinner is filled and its listener attached only after this
        // finishes.
        hitDeliveryLocationApi();
        // Posting defers the pending-orders button until the layout has been laid out, and the
        // isShowing check skips it if the dialog was closed first; dismiss removes it again.
        findViewById(R.id.mainConstraintLayout).post(new Runnable() {
            @Override public void run() {
                if (DialogOnlineDelivery.this.isShowing()) {
                    ControllerPendingOrders.getInstance().showFAB(activity, findViewById(R.id.mainConstraintLayout));
                }
            }
        });
        // The first page is requested with selectedLocation still null, before the saved location
        // is restored.
        doOutletsCall();
    }

    /**
     * Sets the favourite flag on merchants from positionStart to the end of the list, then redraws
     * only the rows on screen. The snapshot is a shallow copy, so it holds the same merchant
     * objects the adaptor shows, and a flag set here appears in the rows once they are redrawn.
     * The user's favourites are read from the database and matched by merchant id; for an outlet
     * row the merchant is taken from the outlet. Any exception, per row or for the whole pass, is
     * ignored, so one bad row does not stop the others.
     */
    private void checkFaaMerchants(final int positionStart) {
        // The background pass reads a copy of the list taken here on the UI thread.
        final List<Object> outletsSnapshot = new ArrayList<>(allOutletsArrayList);
        ThreadHandlers threadHandlers = new ThreadHandlers(activity, positionStart, new OnThreadHandlerListener() {
            @Override
            public void onDoProcess(Context context, Object object) {
                try {
                    // get the position start index
                    int startIndex = (int) object;
                    // init the database object
                    EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                    // get the favourite info of current user
                    List<Object> favouriteList = EntertainerDatabaseHandler.
                            getObjectsByID(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                                    Integer.valueOf(LoginUserInfo.getUserID(activity)));
                    // if favourites info is not null apply the changes
                    if (favouriteList != null && favouriteList.size() > 0) {
                        // Starting at startIndex skips rows already checked by an earlier page;
                        // when featured merchants were inserted at the front, startIndex is 0 and
                        // the whole list is checked again.
                        for (int j = startIndex; j < outletsSnapshot.size(); j++) {
                            try {
                                // the relevant model merchant
                                ModelMerchant modelMerchant = null;
                                // the merchant id
                                long merchantId = -1;
                                if (outletsSnapshot.get(j) instanceof ModelOutletItem) {
                                    modelMerchant = ((ModelOutletItem) outletsSnapshot.get(j)).getMerchant();
                                    merchantId = modelMerchant.getId();
                                } else if (outletsSnapshot.get(j) instanceof ModelMerchant) {
                                    modelMerchant = (ModelMerchant) outletsSnapshot.get(j);
                                    merchantId = modelMerchant.getId();
                                }
                                if (modelMerchant != null) {
                                    // check if merchant is in favourites list
                                    for (int i = 0; i < favouriteList.size(); i++) {
                                        // if is favourite
                                        if (((ModelFavouriteInfo) favouriteList.get(i)).getMerchent_id() == merchantId) {
                                            modelMerchant.setIsFavourite(1);
                                            // One match is enough; the inner loop stops at the
                                            // first favourite with this id.
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                super.onDoProcess(context, object);
            }

            @Override
            public void onProcessDone(Context context, Object object) {
                try {
                    // Only the visible range is refreshed; rows further down pick up the flag when
                    // they are bound while scrolling.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewSearchResult.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    notifyRangeChange(firstVisibleItemPosition, lastVisibleItemPosition);
                } catch (Exception ignored) {
                }
                super.onProcessDone(context, object);
            }
        });

        threadHandlers.start();
    }

    /**
     * The method is responsible to handle the no result errors
     *
     * @param shouldShowDeliveryBtn a flag that determine if no result is due to delivery only
     */
    private void checkNoResultError(final boolean shouldShowDeliveryBtn) {
        // Does nothing while the list holds any row, so a later empty page never hides rows
        // already loaded.
        if (allOutletsArrayList.size() == 0) {
            // Offline, the plain empty view stays hidden here, since the list may only be empty
            // because the request failed.
            if (ConnectionDetector.checkInternetConnection(getContext())) {
                includerNoOutlets.setVisibility(View.VISIBLE);
            }
            // The listener is attached every time the empty state is checked, so the button works
            // whichever branch below is taken.
            includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_views).setOnClickListener(this);
            EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
            // Without a stored user location there is no rule lookup, and only the
            // connection-based view above can appear.
            if (LoginUserInfo.getUserLocationID(activity) != null &&
                    !LoginUserInfo.getUserLocationID(activity).
                            equals("")) {
                // Looks up delivery rules matching both the user's location and the category's API
                // name; only the first match is used.
                List<Object> deliveryRules = EntertainerDatabaseHandler.getObjectsColumsByIDValues(
                        ModelDeliveryRule.class,
                        ModelDeliveryRule.getLocationColumnName(),
                        Long.valueOf(LoginUserInfo.getUserLocationID(activity)), ModelDeliveryRule.getCategoryFieldName(),
                        EntertainerConstants.getCategoryAPIName(selectedCategory));
                // The delivery offer replaces the empty view only when the caller allows it, a
                // rule exists and no cuisine filter is active; with filters set, an empty list is
                // shown as plain no results.
                if (shouldShowDeliveryBtn && (deliveryRules != null) && (deliveryRules.size() > 0) &&
                        (selectedFiltersOptions == null || selectedFiltersOptions.size() == 0)) {
                    deliveryRule = (ModelDeliveryRule) deliveryRules.get(0);
                    if (deliveryRule.getDelivery_title() != null) {
                        ((TextView) includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_title)).setText(deliveryRule.
                                getDelivery_title());
                    }
                    if (deliveryRule.getDelivery_desc() != null) {
                        ((TextView) includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_msg)).
                                setText(deliveryRule.getDelivery_desc());
                    }
                    // A product id of zero or less has nothing to open, so the button is hidden;
                    // its text may still be set below.
                    if (deliveryRule.getProduct_id() <= 0) {
                        includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_views).setVisibility(View.GONE);
                    }
                    if (deliveryRule.getDelivery_product_title() != null) {
                        ((TextView) includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_views)).
                                setText(deliveryRule.getDelivery_product_title());
                    }

                    EntertainerStaticMethods.loadSingleARGBImage((ImageView) includerNoDeliveryOutlets.findViewById(R.id.iv_delivery_icon),
                            deliveryRule.getDelivery_image());
                    includerNoOutlets.setVisibility(View.GONE);
                    includerNoDeliveryOutlets.setVisibility(View.VISIBLE);
                } else {
                    includerNoDeliveryOutlets.setVisibility(View.GONE);
                    includerNoOutlets.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Do page api call
     */
    private void doOutletsCall() {
        // Sends the current category, location, filters, cashless parameters, page size and
        // offset; the listener updates the loading flag and progress views around the response.
        ApisRequestManager.doOutletsPYCall(activity, requestTag, selectedCategory, null, selectedLocation,
                null,
                selectedFiltersOptions, cashlessDeliveryParams, limitPerPage, pageOffSet, new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object response) {
                        ModelOutletsApiResult outletsApiResult;
                        // A response of any other type is dropped, yet the loading flag is still
                        // cleared below so paging can carry on.
                        if (response != null && response instanceof ModelOutletsApiResult) {
                            outletsApiResult = (ModelOutletsApiResult) response;
                            handleOutletsADIResponse(outletsApiResult);
                        }
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                        super.requestCompleted(response);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        isLoadingOutlets = false;
                        hideProgressBarTop();
                        hideProgressBarMore();
                        // An error always runs the empty-state check with the delivery offer
                        // allowed, which shows a view only if the list is still empty.
                        checkNoResultError(true);
                        super.requestEndedWithError(error);
                    }

                    @Override
                    public void requestStarted() {
                        super.requestStarted();
                        showProgressBarTop();
                        isLoadingOutlets = true;
                    }
                });
        // Both empty-state views are hidden as soon as a request is issued, so a stale empty
        // message does not stay on screen during loading.
        includerNoOutlets.setVisibility(View.GONE);
        includerNoDeliveryOutlets.setVisibility(View.GONE);
    }

    /**
     * The method is responsible to switch views a filter is selected
     */
    private void handleFilterSelection() {
        // Reloads from page zero with the new filters before the label and chips are updated.
        resetOffersListAndReload();
        if (selectedFiltersOptions.size() == 0) {
            // With no filter selected the label reads the all-cuisines text; otherwise it reads
            // the generic selection text.
            tvCuisineSelection.setText(activity.getResources().getString(R.string.all_cuisine));
        } else {
            tvCuisineSelection.setText(activity.getResources().getString(R.string.select_cusines));
        }
        filtersSelectedAdaptor.setFiltersArray(selectedFiltersOptions);
        filtersSelectedAdaptor.notifyDataSetChanged();
    }

    /**
     * Handle the no delivery view click
     */
    private void handleNoDeliveryClick() {
        // The dialog is dismissed in every case, even when the activity is finishing or no app
        // handles the link.
        if (activity != null && !activity.isFinishing()) {
            try {
                if (deliveryRule != null) {
                    // For product id 42 this opens "<scheme>://<detail path>?product_id=42", with
                    // scheme and path taken from string resources; Locale.ENGLISH keeps the format
                    // locale-independent.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.ENGLISH, "%s://%s?product_id=%s",
                                    activity.getResources().getString(R.string.app_scheme),
                                    activity.getResources().getString(R.string.productdetail_deeplink),
                                    deliveryRule.getProduct_id() + ""))));
                } else {
                    // Without a stored rule, the product list link is opened instead of a single
                    // product.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.ENGLISH, "%s://%s",
                                    activity.getResources().getString(R.string.app_scheme),
                                    activity.getResources().getString(R.string.productslist_deeplink)))));
                }
            } catch (ActivityNotFoundException ignored) {
            }
        }
        dismiss();
    }

    /**
     * Handle outlets api response
     *
     * @param outletsResult the outlets result from api
     */
    private void handleOutletsADIResponse(ModelOutletsApiResult outletsResult) {
        // The top spinner is stopped for any response, even one with no data.
        hideProgressBarTop();
        if (outletsResult != null && outletsResult.getData() != null) {
            // This is captured before the featured merchants and outlets are added, so it is the
            // old list size that is passed on to checkFaaMerchants, unless featured merchants are
            // inserted at the front.
            int addedIndex = allOutletsArrayList.size();
            List<ModelMerchant> merchentList = outletsResult.getData().getFeatured_merchants();
            if (merchentList != null) {
                // Featured merchants go to the front of the list, ahead of the outlets already
                // loaded.
                allOutletsArrayList.addAll(0, merchentList);
                if (merchentList.size() > 0) {
                    addedIndex = 0;
                }
            }

            List<ModelOutletItem> normalMerchantList = outletsResult.getData().getOutlets();
            if (normalMerchantList != null) {
                // Example: pages of 20 and 7 outlets raise pageOffSet to 27, and the 7-item page
                // sets isEndOfData because 7 is less than 20.
                pageOffSet += normalMerchantList.size();
                allOutletsArrayList.addAll(normalMerchantList);
                if (normalMerchantList.size() < limitPerPage) {
                    isEndOfData = true;
                }
                notifyOutletsViews(normalMerchantList.size());
            }

            // The server's flag decides whether the delivery offer may replace the empty view for
            // this response.
            checkNoResultError(outletsResult.getData().isShowDeliveryPurchaseView());
            // Must run after the rows are added, since the favourite pass reads a copy of the list
            // taken when it starts.
            checkFaaMerchants(addedIndex);
        }
    }

    /**
     * Hide the loader view of recyclerview
     */
    private void hideProgressBarMore() {
        // The null check lets this run even before the adaptor exists.
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.setRefreshing(false);
        }
    }

    /**
     * Hide the non delivery top loader view
     */
    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * The method is responsible to hit delivery locations api
     */
    private void hitDeliveryLocationApi() {
        // The update thread finishes before the locations are read from the delivery database, so
        // the spinner gets the stored locations from this pass.
        ThreadDeliveryLocationsUpdate threadDeliveryLocationsUpdate = new ThreadDeliveryLocationsUpdate(AppClass.getContext(), new OnThreadHandlerListener() {
            @Override
            public void onProcessDone(Context context) {
                super.onProcessDone(context);
                List<ModelDeliveryLocationItem> deliveryLocationList = EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
                if (deliveryLocationList != null) {
                    // Entries are appended, so whatever the list already held stays in front of
                    // the stored locations.
                    selectedDeliveryLocations.addAll(deliveryLocationList);
                }
                locationsSpinnerArrayAdapter = new AdaptorDeliveryLocationsSelection(activity, selectedDeliveryLocations, spinnerDeliveryLocationSelection);
                spinnerDeliveryLocationSelection.setAdapter(locationsSpinnerArrayAdapter);

                // Restores the saved location after a 200 ms delay; the selection listener is
                // attached only after that, so it is not yet attached while the saved position is
                // set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A stored 0, the default, never matches, because entries whose id is 0
                        // are skipped; a stored -1 (all locations) matches only an entry with that
                        // id.
                        long deliveryLocationID = AppPreferences.getValueForKey(activity, "delivery_location_id", 0L);
                        for (int i = 0; i < selectedDeliveryLocations.size(); i++) {
                            if (selectedDeliveryLocations.get(i).getDeliveryLocationID() != 0L) {
                                if (selectedDeliveryLocations.get(i).getDeliveryLocationID() == deliveryLocationID) {
                                    spinnerDeliveryLocationSelection.setSelection(i);
                                    break;
                                }
                            }
                        }
                        setSpinnerSelectListener();

                    }
                }, 200);
            }
        });
        threadDeliveryLocationsUpdate.start();
    }

    /**
     * Initialise the content of the view
     *
     * @param subtitle the subtitle of dialog
     */
    private void initializedContent(String subtitle) {
        // The two empty-state views are looked up first because doOutletsCall and
        // checkNoResultError change their visibility.
        includerNoDeliveryOutlets = findViewById(R.id.includer_no_delivery_offers);
        includerNoOutlets = findViewById(R.id.includer_no_more_offers);
        // Created here, before any request, so the response handlers and click listener always
        // have a list to work on.
        allOutletsArrayList = new ArrayList<>();
        RecyclerView recyclerViewFiltersSelected = (RecyclerView) findViewById(R.id.recycler_filters_selected);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Selected filters are shown as a horizontal row of chips, separate from the vertical
        // outlet list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewFiltersSelected.setLayoutManager(linearLayoutManager);

        //Bind recyclerView
        recyclerViewSearchResult = (RecyclerView) findViewById(R.id.recycler_outlets);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewSearchResult.setLayoutManager(linearLayoutManager2);

        //Set up views
        tvCuisineSelection = (TextView) findViewById(R.id.tv_cuisine);
        tvCuisineSelection.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_alloffers_search);

        //Set up the recyclerview adaptor
        recyclerViewOffersAdaptor = new OutletsRecyclerViewAdaptor(activity);
        recyclerViewSearchResult.setAdapter(recyclerViewOffersAdaptor);

        //Set refresh layout
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setSoundEffectsEnabled(true);
        // Colours for the pull-to-refresh spinner; pulling down triggers onRefresh.
        swipeLayout.setColorSchemeResources(R.color.color_orange,
                R.color.color_green, com.engagement.R.color.color_blue, R.color.color_red);

        //Set up filters selected view
        filtersSelectedAdaptor = new FiltersSelectedRViewAdaptor(activity, recyclerViewFiltersSelected);
        recyclerViewFiltersSelected.setAdapter(filtersSelectedAdaptor);

        //Bind selected location spinner
        spinnerDeliveryLocationSelection = (AppCompatSpinner) findViewById(R.id.spinner_select_location);

        //Set detail click listener for adaptor
        setupRecyclerItemClickListener();
        setupFiltersListener();

        // With an empty or null subtitle the layout's own title text is kept.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subTitleTV = findViewById(R.id.tv_title);
            subTitleTV.setText(subtitle);
        }
    }

    /**
     * Apply the changes in recyclerview
     *
     * @param addedItems the added items count
     */
    private void notifyOutletsViews(int addedItems) {
        //Apply changes
        recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
        // Rows are added at both ends: featured merchants at the front, outlets at the end.
        recyclerViewOffersAdaptor.notifyDataSetChanged();
    }

    /**
     * Notify the recyclerview about the item range change
     *
     * @param startRange the start rage
     * @param endRange   the end range
     */
    private void notifyRangeChange(int startRange, int endRange) {
        // Example: with rows 3 to 7 visible, this refreshes 5 rows starting at 3.
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.notifyItemRangeChanged(startRange, endRange - startRange + 1);
        }
    }

    /**
     * Notify recycler view about the data set changed
     */
    private void notifyRecyclerView() {
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * Reset the offers list and reload the data
     */
    private void resetOffersListAndReload() {
        // Cancelling first keeps a pending page from the old query from being appended to the
        // cleared list.
        EntertainerRequestManager.cancelRequest(requestTag);
        isEndOfData = false;
        pageOffSet = 0;
        if (allOutletsArrayList != null) {
            // The adaptor is given the emptied list and redrawn at once, so old rows vanish before
            // the new page arrives.
            allOutletsArrayList.clear();
            recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
            notifyRecyclerView();
        }
        doOutletsCall();
        // Called after doOutletsCall because the top spinner is also turned on in requestStarted.
        showProgressBarTop();
    }

    /**
     * Set recycler view scroll listener
     */
    private void setRecyclerScrollView() {
        recyclerViewSearchResult.addOnScrollListener(new RecyclerViewScrollEndListener(
                (LinearLayoutManager) recyclerViewSearchResult.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                // A new page is requested only when none is loading and the last page was full;
                // the bottom loader shows while it loads.
                if (!isLoadingOutlets && !isEndOfData) {
                    doOutletsCall();
                    showProgressBaMore();
                }
                super.onScrolledToEnd();
            }
        });
    }

    /**
     * The method is responsible to handle location selection
     */
    private void setSpinnerSelectListener() {
        spinnerDeliveryLocationSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int i, long id) {
                // The index is checked against the list size before use.
                if (selectedDeliveryLocations != null && i < selectedDeliveryLocations.size()) {
                    // Section 2 is the all-locations entry: the location filter is removed and -1
                    // is saved so the restore step does not pick a real location.
                    if (selectedDeliveryLocations.get(i).getSectionIdentifier() == 2) {
                        selectedLocation = null;
                        resetOffersListAndReload();
                        AppPreferences.setValueForKey(activity, "delivery_location_id", -1L);
                    } else if (selectedDeliveryLocations.get(i).getSectionIdentifier() == 1) {

                        // Section 1 opens the add-location dialog; the spinner is set back to
                        // position 0 at once so this entry never stays selected.
                        new DialogDeliveryLocation((AppCompatActivity) activity, new DialogDeliveryLocation.OnLocationAdded() {
                            @Override
                            public void onNewLocationAdded(ModelDeliveryLocationItem modelDeliveryLocationItem) {
                                if (modelDeliveryLocationItem != null) {
                                    // A new location is put at index 1 and selected, which fires
                                    // this listener again as a normal location and reloads the
                                    // list for it.
                                    selectedDeliveryLocations.add(1, modelDeliveryLocationItem);
                                    locationsSpinnerArrayAdapter.notifyDataSetChanged();
                                    spinnerDeliveryLocationSelection.setSelection(1);
                                }
                            }

                            @Override
                            public void onLocationUpdated(ModelDeliveryLocationItem modelDeliveryLocationItem) {
                                if (selectedDeliveryLocations != null && modelDeliveryLocationItem != null) {
                                    for (int k = 0; k < selectedDeliveryLocations.size(); k++) {
                                        // An edited location replaces the entry with the same id
                                        // at the same index and is reselected there.
                                        if (selectedDeliveryLocations.get(k).getDeliveryLocationID() == modelDeliveryLocationItem.getDeliveryLocationID()) {
                                            selectedDeliveryLocations.remove(k);
                                            selectedDeliveryLocations.add(k, modelDeliveryLocationItem);
                                            locationsSpinnerArrayAdapter.notifyDataSetChanged();
                                            spinnerDeliveryLocationSelection.setSelection(k);
                                            break;
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onLocationDeleted(ModelDeliveryLocationItem modelDeliveryLocationItem) {

                            }
                        }).show();
                        spinnerDeliveryLocationSelection.setSelection(0);
                    } else {
                        // Any other entry is a real location; the list is reloaded for it, and a
                        // nonzero id is saved and logged.
                        selectedLocation = selectedDeliveryLocations.get(i);
                        resetOffersListAndReload();
                        if (selectedLocation != null && selectedLocation.getDeliveryLocationID() != 0L) {
                            AppPreferences.setValueForKey(activity, "delivery_location_id", selectedLocation.getDeliveryLocationID());

                            // The event payload is a JSON string built by concatenation, such as
                            // {"location_id":"15"} for id 15.
                            AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_user_location",
                                    "{\"location_id\":\"" + selectedLocation.getDeliveryLocationID() + "\"}", false);
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The method is responsible to handle all the callbacks related to the filters data set changed
     */
    private void setupFiltersListener() {
        filtersSelectedAdaptor.setFilterRemovedListener(new FiltersSelectedRViewAdaptor.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(List<ModelFilterOptionsItem> removedArray, ModelFilterOptionsItem item, int position) {
                // A chip removal reloads the list, then the label is set from
                // selectedFiltersOptions, the list handed to the chips adaptor in
                // handleFilterSelection.
                resetOffersListAndReload();
                if (selectedFiltersOptions.size() == 0) {
                    tvCuisineSelection.setText(activity.getResources().getString(R.string.all_cuisine));
                } else {
                    tvCuisineSelection.setText(activity.getResources().getString(R.string.select_cusines));
                }
            }
        });
    }

    /**
     * The method is reponsible to handle the offer recuclerview clicks
     */
    private void setupRecyclerItemClickListener() {
        recyclerViewSearchResult.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView recyclerView) {
                try {
                    // The touched position indexes the same list the adaptor draws, and each row
                    // type opens the detail screen in its own way.
                    if ((allOutletsArrayList.get(position) instanceof ModelOutletItem)) {
                        ActivityMerchentDetailContainer.startActivity(activity,
                                (ModelOutletItem) allOutletsArrayList.get(position),
                                selectedCategory, false);

                        JSONObject merchantAnalyticsJSON = new JSONObject();
                        ModelOutletItem selectedOutlet = (ModelOutletItem) allOutletsArrayList.get(position);
                        // Ids are stored as strings by prefixing an empty string.
                        merchantAnalyticsJSON.put("merchant_id", "" + selectedOutlet.getMerchant().getId());
                        merchantAnalyticsJSON.put("outlet_id", "" + selectedOutlet.getId());
                        merchantAnalyticsJSON.put("category", EntertainerConstants.getAnalyticsCategoryID(selectedCategory));
                        if (selectedOutlet.getSubCategoriesAnalytics() != null) {
                            merchantAnalyticsJSON.put("sub_category", selectedOutlet.getSubCategoriesAnalytics());
                        }
                        AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_merchant",
                                merchantAnalyticsJSON, true);

                    } else if ((allOutletsArrayList.get(position) instanceof ModelMerchant)) {
                        // A featured merchant opens with no outlet; for analytics its first outlet
                        // id is used.
                        ActivityMerchentDetailContainer.startActivity(
                                activity, (ModelMerchant) allOutletsArrayList.get(position), null, selectedCategory, false);
                        JSONObject merchantAnalyticsJSON = new JSONObject();
                        ModelMerchant selectedOutlet = (ModelMerchant) allOutletsArrayList.get(position);
                        merchantAnalyticsJSON.put("merchant_id", "" + selectedOutlet.getId());
                        merchantAnalyticsJSON.put("outlet_id",
                                selectedOutlet.getOutlets().get(0).getId()
                        );
                        AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_merchant",
                                merchantAnalyticsJSON, true);

                    }
                } catch (Exception ignored) {
                }

                // The current location is saved on every row click, whatever the row type.
                if (selectedLocation != null && selectedLocation.getDeliveryLocationID() != 0L) {
                    AppPreferences.setValueForKey(activity, "delivery_location_id", selectedLocation.getDeliveryLocationID());
                }
            }
        }));
    }

    /**
     * Setup the search listeners
     */
    private void setupSearchListeners() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Show cuisine selection
     */
    private void showCusineDialog() {
        // Without loaded, non-empty options there is nothing to show, so the tap does nothing.
        if (filterOptionsItems != null && filterOptionsItems.size() > 0) {
            // The template item copies section name, selection type and category from the first
            // option, so all options are taken to share one section.
            ModelFilterOptionsItem modelFilterSearchItem = new ModelFilterOptionsItem();
            modelFilterSearchItem.setSection_name(filterOptionsItems.get(0).getSection_name());
            modelFilterSearchItem.setSelection_type(filterOptionsItems.get(0).getSelection_type());
            modelFilterSearchItem.setCategory_name(filterOptionsItems.get(0).getCategory_name());
            new DialogSubFilters(activity, 0, filterOptionsItems,
                    modelFilterSearchItem, new DialogSubFilters.OnSubFilterSelectedListener() {
                @Override
                public void onItemSelectionForMultiItems(List<ModelFilterOptionsItem> items,
                                                         String sectionTitle, int sectionIdentifier) {
                    if (items != null) {
                        // Both callbacks replace the whole filter list rather than adding to it,
                        // then reload the list.
                        selectedFiltersOptions.clear();
                        selectedFiltersOptions.addAll(items);
                        handleFilterSelection();
                    }
                }

                @Override
                public void onItemSelectionForSingleItem(ModelFilterOptionsItem item,
                                                         String sectionTitle, int sectionIdentifier) {
                    if (item != null) {
                        selectedFiltersOptions.clear();
                        selectedFiltersOptions.add(item);
                        handleFilterSelection();
                    }
                }
            }).show();
        }
    }

    /**
     * Show the cusine filter selection dialog
     */
    private void showFilterDialog(final int locId) {
        // A null category falls back to restaurants for the cuisine lookup only; requests still
        // send selectedCategory.
        String categoryName = selectedCategory;
        if (categoryName == null) {
            categoryName = "Restaurants and Bars";
        }

        if (outletsFiltersController == null) {
            outletsFiltersController = new OutletsFiltersController(activity);
        }

        // The first tap loads cuisines from the database behind a progress dialog and caches them;
        // later taps open the dialog straight away.
        if (filterOptionsItems == null) {
            if (dialogProgressDialog == null) {
                dialogProgressDialog = new ProgressDialogCustom(activity);
            }
            dialogProgressDialog.show();
            outletsFiltersController.getCusinesFiltersFromDB(categoryName, new InterfaceCuisinesLoadListener() {
                @Override
                public void onCuisineSegmentLoaded(List<ModelFilterOptionsItem> filterOptionsItemList) {
                    if (dialogProgressDialog != null) {
                        dialogProgressDialog.dismiss();
                    }
                    // If the loader returns null the cache stays empty, so the next tap loads
                    // again.
                    filterOptionsItems = filterOptionsItemList;
                    showCusineDialog();
                }
            });

        } else {
            showCusineDialog();
        }

        // Logged on every tap, before any async cuisine load completes.
        AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_cuisine", true);
    }

    /**
     * Show progress bar at bottom
     */
    private void showProgressBaMore() {
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.setRefreshing(true);
        }
    }

    /**
     * Show the top progress bar
     */
    private void showProgressBarTop() {
        swipeLayout.setRefreshing(true);
    }

    /**
     * Start search activity
     */
    private void startSearch() {
        // keep the query before the field is cleared
        String searchQuery = etSearch.getText().toString();
        // The trimmed text is sent to the search screen, while analytics logs the untrimmed query
        // kept above.
        ActivitySearch.startActivity(activity, selectedCategory,
                etSearch.getText().toString().trim(), null, cashlessDeliveryParams, selectedLocation);
        // The field is cleared after the search screen starts, so returning to the dialog shows an
        // empty box.
        etSearch.setText("");
        etSearch.clearFocus();

        JSONObject jsonSearch = new JSONObject();
        try {
            jsonSearch.put("search_query", searchQuery);
        } catch (JSONException ignored) {
        }
        AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "click_search", jsonSearch.toString(), true);
    }

    @Override
    public void dismiss() {
        // Removes the pending-orders button shown for this activity in the constructor; cancel on
        // close also ends up here.
        ControllerPendingOrders.getInstance().removeForActivity(activity);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                // cancel rather than dismiss, so a cancel listener, if set, also runs;
                // Dialog.cancel then dismisses the dialog.
                cancel();
                break;
            }
            case R.id.iv_search: {
                startSearch();
                break;
            }
            case R.id.tv_cuisine: {
                showFilterDialog(0);
                break;
            }
            // This listener is attached to the button in checkNoResultError.
            case R.id.tv_delivery_views: {
                handleNoDeliveryClick();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Offline, only the spinner is stopped; the loaded rows stay and no reload starts.
        if (ConnectionDetector.checkInternetConnection(activity)) {
            resetOffersListAndReload();
        } else {
            hideProgressBarTop();
        }
    }
}
