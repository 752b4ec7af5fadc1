/*
 * Shows a paged list of delivery outlets for one category, narrowed by a chosen delivery location
 * and by cuisine filters. onCreate reads the launch extras and builds the views. It then starts
 * loading stored delivery locations and requests the first page. Once a location is settled,
 * resetOffersListAndReload cancels any request under requestTag, clears allOutletsArrayList,
 * zeroes pageOffSet and asks again. Each response appends outlets, puts featured merchants at the
 * head, updates the empty-state panels and starts a background pass that flags favourite
 * merchants. Scrolling to the end fetches the next page. A tap opens merchant detail, and search,
 * location and cuisine taps hand off to other screens or dialogs.
 */
package com.zalmefen.connect.delivery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.appboy.models.outgoing.AppboyProperties;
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
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryLocation;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as its own click handler for the header, location, cuisine and empty-state views, and as
 * the pull-to-refresh listener for the outlets list.
 */
public class ActivityOnlineDeliveryOutlets extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener

{
    private RecyclerView recyclerViewSearchResult;
    private Activity activity;
    private SwipeRefreshLayout swipeLayout;
    private OutletsRecyclerViewAdaptor recyclerViewOffersAdaptor;
    private View includerNoOutlets, includerNoDeliveryOutlets;
    /**
     * Tag for every paged outlets request, so resetOffersListAndReload can cancel a page still in
     * flight before starting over; the deep-link lookup uses a different tag and is not cancelled
     * this way.
     */
    private String requestTag = "online_delivery_outlets";
    /**
     * Set true in requestStarted and back to false on completion or error; the scroll-end listener
     * checks it so a second page is not requested while one is loading.
     */
    private boolean isLoadingOutlets;
    private TextView tvCuisineSelection;
    private EditText etSearch;
    private FiltersSelectedRViewAdaptor filtersSelectedAdaptor;
    private OutletsFiltersController outletsFiltersController;
    private List<ModelFilterOptionsItem> filterOptionsItems;
    private ProgressDialogCustom dialogProgressDialog;
    private TextView tvLocationName;
    /**
     * Location whose coordinates go into each outlets request; null means the request is sent with
     * no latitude or longitude.
     */
    private ModelDeliveryLocationItem selectedLocation;

    /**
     * Category name sent with every outlets, filter, deep-link and search request; starts as "All"
     * unless the launch extras carry CATEGORY.
     */
    private String selectedCategory = "All";
    /**
     * Page size sent to the API and used to detect the last page: a page shorter than this sets
     * isEndOfData.
     */
    private int limitPerPage = 20;
    /**
     * Count of outlets already received, sent as the offset of the next page; featured merchants
     * are not counted.
     */
    private int pageOffSet = 0;
    /**
     * Stops further scroll-end loads once a short page has arrived; cleared again by
     * resetOffersListAndReload.
     */
    private boolean isEndOfData = false;
    /**
     * Delivery locations known to this screen, filled from the delivery database and kept in step
     * by the location dialog callbacks; matching against it is always by delivery location id.
     */
    private List<ModelDeliveryLocationItem> selectedDeliveryLocations = new ArrayList<>();
    private List<ModelFilterOptionsItem> selectedFiltersOptions = new ArrayList<>();
    /**
     * Extra request parameters passed unchanged to the outlets call and to search; null when the
     * launcher supplied none.
     */
    private HashMap<String, String> cashlessDeliveryParams;
    /**
     * Set only from the deepLinkUri extra; when present, an extra request opens the outlet named
     * by its outlet_id query parameter.
     */
    private Uri deeplinkUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delivery_dialog);
        activity = this;
        String deliveryTitle = "";
        // Without extras the defaults stay: category "All", no title override, no deep link and no
        // cashless parameters.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("CATEGORY")) {
                selectedCategory = getIntent().getExtras().getString("CATEGORY");
            }
            if (getIntent().getExtras().containsKey("title")) {
                deliveryTitle = getIntent().getExtras().getString("title");
            }
            if (getIntent().getExtras().containsKey("deepLinkUri")) {
                deeplinkUri = Uri.parse(getIntent().getExtras().getString("deepLinkUri"));
            }
            if (getIntent().getExtras().containsKey("cashlessDeliveryParams")) {
                // The extra was stored by startActivity as a HashMap, so it comes back as a
                // Serializable that is cast straight back to that map type.
                cashlessDeliveryParams = (HashMap<String, String>) getIntent().getSerializableExtra("cashlessDeliveryParams");
            }
        }
        initializedContent(deliveryTitle);
        setRecyclerScrollView();
        setupSearchListeners();
        hitDeliveryLocationApi();

        // Posting to the root layout delays showing the pending-orders button until after the
        // first layout pass; the isFinishing check skips it if the screen closed in the meantime.
        findViewById(R.id.mainConstraintLayout).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ControllerPendingOrders.getInstance().showFAB(activity, findViewById(R.id.mainConstraintLayout));
                }
            }
        });

        // This first page is requested with no location yet; when the location thread settles a
        // location, resetOffersListAndReload cancels this request by tag and asks again with
        // coordinates.
        doOutletsCall();
        // The deep-link lookup runs next to the normal listing under its own tag, so a later reset
        // does not cancel it.
        if (deeplinkUri != null) {
            doOutletsCallForDeeplink();
        }
        AppBoyController.getSingletonInstance().sendCustomEvent(this, "opened delivery listing");
    }

    /**
     * Mixed list of ModelMerchant (featured entries at the head) and ModelOutletItem (paged
     * outlets); openDetail and checkFaaMerchants branch on the runtime type of each entry.
     */
    private List<Object> allOutletsArrayList;

    /**
     * Binds the views, sets up both lists and their adaptors and wires the listeners; the outlets
     * list is horizontal for the selected-filter chips and vertical for outlets.
     */
    private void initializedContent(String strTitle) {
        includerNoDeliveryOutlets = findViewById(R.id.includer_no_delivery_offers);
        includerNoOutlets = findViewById(R.id.includer_no_more_offers);
        // Created here before any request can answer, since handleOutletsADIResponse,
        // checkNoResultError and openDetail all read it without a null check.
        allOutletsArrayList = new ArrayList<>();
        RecyclerView filtersRecyclerView = findViewById(R.id.recycler_filters_selected);
        LinearLayoutManager filtersSelectedLayoutManager = new LinearLayoutManager(activity);
        filtersSelectedLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filtersRecyclerView.setLayoutManager(filtersSelectedLayoutManager);

        recyclerViewSearchResult = findViewById(R.id.recycler_outlets);
        LinearLayoutManager recyclerViewOffersLayoutManager = new LinearLayoutManager(activity);
        recyclerViewOffersLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewSearchResult.setLayoutManager(recyclerViewOffersLayoutManager);

        tvCuisineSelection = findViewById(R.id.tv_cuisine);
        tvCuisineSelection.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);

        etSearch = findViewById(R.id.et_alloffers_search);

        recyclerViewOffersAdaptor = new OutletsRecyclerViewAdaptor(activity, true);
        recyclerViewSearchResult.setAdapter(recyclerViewOffersAdaptor);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_green, com.engagement.R.color.color_blue, R.color.color_red);
        filtersSelectedAdaptor = new FiltersSelectedRViewAdaptor(activity, filtersRecyclerView);
        filtersRecyclerView.setAdapter(filtersSelectedAdaptor);

        tvLocationName = findViewById(R.id.spinner_select_location);
        tvLocationName.setOnClickListener(this);

        setupRecyclerItemClickListener();
        setupFiltersListener();
        // An empty or null title leaves the layout's own heading in place; for example,
        // startActivity passing a null title gives a null extra, and TextUtils.isEmpty(null) is
        // true.
        if (!TextUtils.isEmpty(strTitle)) {
            ((TextView) findViewById(R.id.tv_title)).setText(strTitle);
        }
    }

    // Marks merchants from the given list offset onwards that are stored as the user's favourites
    private void checkFaaMerchants(final int offset) {
        // A shallow copy, so the background scan walks a list the UI thread cannot clear or extend
        // under it, while the merchant objects it flags are the same ones held in
        // allOutletsArrayList.
        final List<Object> outletsSnapshot = new ArrayList<>(allOutletsArrayList);
        // The offset is handed to ThreadHandlers and comes back to onDoProcess as obj, which is
        // cast to int there; the shadowing local offset holds that same value.
        ThreadHandlers favouriteListener = new ThreadHandlers(activity, offset, new OnThreadHandlerListener() {

            @Override
            public void onDoProcess(Context context, Object obj) {
                try {
                    int offset = (int) obj;
                    EntertainerDatabaseHandler edh = EntertainerDatabaseHandler.getInstance(AppClass.getContext());
                    // Loads the stored favourites for the logged-in user; a user id string that is
                    // not a number throws here and is swallowed by the outer catch, so nothing is
                    // flagged.
                    List<ModelFavouriteInfo> favouriteOutlets = edh.getObjectsByID(ModelFavouriteInfo.class,
                            ModelFavouriteInfo.getUserIDFieldName(),
                            Integer.valueOf(LoginUserInfo.getUserID(activity)).intValue());
                    if (favouriteOutlets != null && favouriteOutlets.size() > 0) {
                        // Scans from offset to the end, so a later page does not rescan earlier
                        // rows; for example, with 20 rows shown and 20 more appended, offset is 20
                        // and indexes 20 to 39 are checked.
                        for (int i = offset; i < outletsSnapshot.size(); i++) {
                            try {
                                long id = -1;
                                ModelMerchant merchant = null;
                                if (outletsSnapshot.get(i) instanceof ModelOutletItem) {
                                    merchant = ((ModelOutletItem) outletsSnapshot.get(i)).getMerchant();
                                    id = merchant.getId();
                                } else if (outletsSnapshot.get(i) instanceof ModelMerchant) {
                                    merchant = (ModelMerchant) outletsSnapshot.get(i);
                                    id = merchant.getId();
                                }
                                if (merchant != null) {
                                    for (int j = 0; j < favouriteOutlets.size(); j++) {
                                        // Compares the stored merchant id with the row's merchant
                                        // id and stops at the first match; rows with no match keep
                                        // whatever favourite value they already had.
                                        if (favouriteOutlets.get(j).getMerchent_id() == id) {
                                            merchant.setIsFavourite(1);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
                super.onDoProcess(context, obj);
            }

            @Override
            public void onProcessDone(Context context, Object obj) {
                try {
                    // Only the rows on screen are refreshed once the flags are set, using the
                    // layout manager's first and last visible positions.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewSearchResult.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    notifyRangeChange(firstVisibleItem, lastVisibleItem);
                } catch (Exception e) {
                }
                super.onProcessDone(context, obj);
            }
        });
        favouriteListener.start();
    }

    private void setupSearchListeners() {
        // Only the keyboard's search action starts a search; returning true marks that action as
        // handled, and every other action falls through to the default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Converts an inclusive position pair into a start and count; for example, rows 3 to 7 give
     * notifyItemRangeChanged(3, 5).
     */
    private void notifyRangeChange(int firstVisibleItem, int lastVisibleItem) {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 1);
    }

    private void setRecyclerScrollView() {
        // Pagination trigger: reaching the bottom requests the next page only when no load is
        // running and the last page has not arrived.
        recyclerViewSearchResult.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerViewSearchResult.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                if (!isLoadingOutlets && !isEndOfData) {
                    doOutletsCall();
                    // Shows the adaptor's bottom loading row; requestCompleted and
                    // requestEndedWithError hide it again.
                    showProgressBaMore();
                }
                super.onScrolledToEnd();
            }
        });
    }

    /**
     * The argument is the number of outlets just appended, so the refreshed range covers only
     * them; for example, size 40 with 20 new gives start 20 and last 39, which is 20 rows.
     */
    private void notifyOutletsViews(int offerSetStart) {
        recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
        notifyRangeChange(allOutletsArrayList.size() - offerSetStart, allOutletsArrayList.size() - 1);
    }

    private void setupFiltersListener() {
        // Removing a chip reloads from the first page and resets the cuisine label from the
        // current size of selectedFiltersOptions.
        filtersSelectedAdaptor.setFilterRemovedListener(new FiltersSelectedRViewAdaptor.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(List<ModelFilterOptionsItem> items, ModelFilterOptionsItem removedItem, int removedIndex) {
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
     * A tap position indexes straight into allOutletsArrayList, which matches the adaptor's rows
     * because both are fed from that list.
     */
    private void setupRecyclerItemClickListener() {
        recyclerViewSearchResult.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, RecyclerView parent) {
                        openDetail(position);
                    }
                }));
    }

    /**
     * Does nothing when no cuisine options are loaded; otherwise it builds a template item from
     * the first option's section, selection type and category so the dialog knows how to present
     * the whole set.
     */
    private void showCusineDialog() {
        if (filterOptionsItems != null && filterOptionsItems.size() > 0) {
            ModelFilterOptionsItem multiItemFilter = new ModelFilterOptionsItem();
            multiItemFilter.setSection_name(filterOptionsItems.get(0).getSection_name());
            multiItemFilter.setSelection_type(filterOptionsItems.get(0).getSelection_type());
            multiItemFilter.setCategory_name(filterOptionsItems.get(0).getCategory_name());
            new DialogSubFilters(activity, 0, filterOptionsItems, multiItemFilter, new DialogSubFilters.OnSubFilterSelectedListener() {
                @Override
                public void onItemSelectionForMultiItems(List<ModelFilterOptionsItem> items,
                                                         String sectionTitle, int sectionIdentifier) {
                    // Both callbacks replace the whole selection rather than adding to it, and
                    // then reload the listing; a null result leaves the current filters unchanged.
                    if (items != null) {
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

    private void showFilterDialog(final int sectionIdentifier) {
        // A null category falls back to the restaurants category so the cuisine lookup still has a
        // value.
        String category = selectedCategory;
        if (category == null)
            category = "Restaurants and Bars";
        if (outletsFiltersController == null) {
            outletsFiltersController = new OutletsFiltersController(activity);
        }
        // Cuisine options are read from the database once and cached in filterOptionsItems; later
        // taps open the dialog straight away with no progress dialog.
        if (filterOptionsItems == null) {
            if (dialogProgressDialog == null)
                dialogProgressDialog = new ProgressDialogCustom(activity);
            dialogProgressDialog.show();
            outletsFiltersController.getCusinesFiltersFromDB(category, new InterfaceCuisinesLoadListener() {
                @Override
                public void onCuisineSegmentLoaded(List<ModelFilterOptionsItem> filterOptionsItems) {
                    if (dialogProgressDialog != null)
                        dialogProgressDialog.dismiss();
                    // Writes the loaded list to the field, not to the same-named parameter, so
                    // showCusineDialog and later taps see it.
                    ActivityOnlineDeliveryOutlets.this.filterOptionsItems = filterOptionsItems;
                    showCusineDialog();
                }
            });
        } else {
            showCusineDialog();
        }

        // Logged on every tap, whether the options were cached or had to be loaded.
        AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_cuisine", true);
    }

    private void showProgressBarTop() {
        swipeLayout.setRefreshing(true);
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    private void showProgressBaMore() {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.setRefreshing(true);
    }

    private void hideProgressBarMore() {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        boolean isInternetAvailable = ConnectionDetector.checkInternetConnection(activity);
        if (!isInternetAvailable) {
            hideProgressBarTop();
            return;
        }
        resetOffersListAndReload();
    }

    private void handleFilterSelection() {
        // Reloads first, then refreshes the cuisine label and the chip row from the new selection.
        resetOffersListAndReload();
        if (selectedFiltersOptions.size() == 0) {
            tvCuisineSelection.setText(activity.getResources().getString(R.string.all_cuisine));
        } else {
            tvCuisineSelection.setText(activity.getResources().getString(R.string.select_cusines));
        }
        // The chip adaptor receives selectedFiltersOptions itself, so the chips and the request
        // parameters are read from the same list.
        filtersSelectedAdaptor.setFiltersArray(selectedFiltersOptions);
        filtersSelectedAdaptor.notifyDataSetChanged();
    }

    /**
     * Required before any change of location or filters: without cancelling by requestTag and
     * zeroing pageOffSet, a late page from the old query could append to the new list at the wrong
     * offset.
     */
    private void resetOffersListAndReload() {
        EntertainerRequestManager.cancelRequest(requestTag);
        isEndOfData = false;
        pageOffSet = 0;
        // Clearing and handing the empty list to the adaptor before the new request blanks the
        // rows at once instead of leaving stale outlets visible while loading.
        if (allOutletsArrayList != null) {
            allOutletsArrayList.clear();
            recyclerViewOffersAdaptor.setOutletsArray(allOutletsArrayList);
            notifyRecyclerView();
        }
        doOutletsCall();
        showProgressBarTop();
    }

    private void notifyRecyclerView() {
        if (recyclerViewOffersAdaptor != null)
            recyclerViewOffersAdaptor.notifyDataSetChanged();
    }

    /**
     * Rule behind the no-delivery panel, set in checkNoResultError and read by
     * handleNoDeliveryClick to choose which product link to open.
     */
    private ModelDeliveryRule deliveryRule;

    /**
     * Acts only when the list is empty. Online, it shows the no-outlets panel. When the user has a
     * location id, it looks up delivery rules for that location and category, and shows the
     * delivery-purchase panel instead only if the server asked for it, a rule exists and no
     * cuisine filter is applied.
     */
    private void checkNoResultError(boolean isDeliveryView) {
        if (allOutletsArrayList.size() == 0) {
            if (ConnectionDetector.checkInternetConnection(this)) {
                includerNoOutlets.setVisibility(View.VISIBLE);
            }
            // The button listener is attached on each empty check, so the panel button works
            // whenever the panel is shown.
            includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_views).setOnClickListener(this);
            if (LoginUserInfo.getUserLocationID(activity) != null &&
                    !LoginUserInfo.getUserLocationID(activity).equals("")) {
                EntertainerDatabaseHandler edh = EntertainerDatabaseHandler.getInstance(AppClass.getContext());
                // The location id string is parsed as a long and the category is turned into its
                // API name before the lookup; only the first matching rule is used.
                List<ModelDeliveryRule> deliveryRules = edh.getObjectsColumsByIDValues(ModelDeliveryRule.class,
                        ModelDeliveryRule.getLocationColumnName(),
                        Long.valueOf(LoginUserInfo.getUserLocationID(activity)).longValue(),
                        ModelDeliveryRule.getCategoryFieldName(),
                        EntertainerConstants.getCategoryAPIName(selectedCategory));
                if (isDeliveryView && deliveryRules != null && deliveryRules.size() > 0 &&
                        (selectedFiltersOptions == null || selectedFiltersOptions.size() == 0)) {
                    deliveryRule = deliveryRules.get(0);
                    includerNoOutlets.setVisibility(View.GONE);
                    includerNoDeliveryOutlets.setVisibility(View.VISIBLE);
                    if (deliveryRule.getDelivery_title() != null) {
                        ((TextView) includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_title))
                                .setText(deliveryRule.getDelivery_title());
                    }
                    if (deliveryRule.getDelivery_desc() != null) {
                        ((TextView) includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_msg))
                                .setText(deliveryRule.getDelivery_desc());
                    }
                    // A rule with no positive product id hides the panel's button, so
                    // handleNoDeliveryClick cannot be reached from it.
                    if (deliveryRule.getProduct_id() <= 0)
                        includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_views).setVisibility(View.GONE);
                    if (deliveryRule.getDelivery_product_title() != null) {
                        ((TextView) includerNoDeliveryOutlets.findViewById(R.id.tv_delivery_views))
                                .setText(deliveryRule.getDelivery_product_title());
                    }
                    EntertainerStaticMethods.loadSingleARGBImage(((ImageView) includerNoDeliveryOutlets.findViewById(R.id.iv_delivery_icon)), deliveryRule.getDelivery_image());
                } else {
                    includerNoDeliveryOutlets.setVisibility(View.GONE);
                    includerNoOutlets.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Requests the page at pageOffSet with limitPerPage items, the selected filters and cashless
     * parameters; latitude and longitude are sent only when a location is selected and are null
     * otherwise.
     */
    private void doOutletsCall() {
        String latitude = null;
        String longitude = null;
        if (selectedLocation != null) {
            latitude = String.valueOf(selectedLocation.getLatitude());
            longitude = String.valueOf(selectedLocation.getLongitude());
        }
        ApisRequestManager.doOutletsCall(activity, requestTag, selectedCategory,
                null, latitude, longitude, null, selectedFiltersOptions, cashlessDeliveryParams,
                limitPerPage, pageOffSet, new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object response) {
                        if (response != null && response instanceof ModelOutletsApiResult) {
                            ModelOutletsApiResult itemResult = (ModelOutletsApiResult) response;
                            handleOutletsADIResponse(itemResult);
                        }
                        // Cleared after the response has been merged, so a scroll-end during
                        // merging still sees a load in progress.
                        isLoadingOutlets = false;
                        hideProgressBarMore();
                        super.requestCompleted(response);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        isLoadingOutlets = false;
                        // On failure both spinners stop and the empty-state check runs with the
                        // delivery view allowed; it does something only when nothing has loaded
                        // yet.
                        hideProgressBarTop();
                        hideProgressBarMore();
                        checkNoResultError(true);
                        super.requestEndedWithError(error);
                    }

                    @Override
                    public void requestStarted() {
                        // Marks loading as soon as the request starts, which blocks further
                        // scroll-end requests until it finishes.
                        super.requestStarted();
                        showProgressBarTop();
                        isLoadingOutlets = true;
                    }
                });
        // Both empty-state panels are hidden as each request is sent; checkNoResultError shows one
        // again if the result is still empty.
        includerNoOutlets.setVisibility(View.GONE);
        includerNoDeliveryOutlets.setVisibility(View.GONE);
    }

    /**
     * Requests the first page for the deep link and opens detail for the first outlet whose id
     * equals the link's outlet_id; nothing is added to the listing and errors are ignored.
     */
    private void doOutletsCallForDeeplink() {
        ApisRequestManager.doOutletCallForDeeplink(activity, "deep_link_outlet",
                selectedCategory, limitPerPage, 0, deeplinkUri,
                new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object response) {
                        if (response != null && response instanceof ModelOutletsApiResult) {
                            ModelOutletsApiResult itemResult = (ModelOutletsApiResult) response;
                            try {
                                List<ModelOutletItem> outlets = itemResult.getData().getOutlets();
                                if (outlets != null && deeplinkUri != null &&
                                        deeplinkUri.getQueryParameter("outlet_id") != null) {
                                    // A non-numeric outlet_id throws here and is swallowed by the
                                    // catch below, so no detail screen opens.
                                    Long outletId = Long.valueOf(deeplinkUri.getQueryParameter("outlet_id"));
                                    for (Object object : outlets) {
                                        if (object instanceof ModelOutletItem) {
                                            ModelOutletItem outletItem = ((ModelOutletItem) object);
                                            if (outletItem.getId() == outletId) {
                                                ActivityMerchentDetailContainer.startActivity(activity, outletItem, selectedCategory, false);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        super.requestCompleted(response);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        super.requestEndedWithError(error);
                    }

                    @Override
                    public void requestStarted() {
                        super.requestStarted();
                    }
                });
    }

    /**
     * Merges one page into allOutletsArrayList. The top spinner is stopped before the null checks,
     * so an empty response still clears it; isLoadingOutlets is reset by the caller in either
     * case.
     */
    private void handleOutletsADIResponse(ModelOutletsApiResult restoItemResult) {
        hideProgressBarTop();
        if (restoItemResult == null || restoItemResult.getData() == null) {
            return;
        }
        // Captured before featured merchants are inserted at the head, so it is the count of items
        // already shown. checkFaaMerchants scans from this index onward, or from the front when
        // featured merchants are inserted there.
        int offerSetStart = allOutletsArrayList.size();
        List<ModelMerchant> features_offere_merchant = restoItemResult.getData().getFeatured_merchants();
        if (features_offere_merchant != null) {
            // Featured merchants from each response are inserted at index 0, in front of the
            // outlets already shown.
            allOutletsArrayList.addAll(0, features_offere_merchant);
            if (features_offere_merchant.size() > 0) {
                offerSetStart = 0;
            }
        }
        List<ModelOutletItem> modelRestoItemsList = restoItemResult.getData().getOutlets();
        if (modelRestoItemsList != null) {
            // Only outlets advance the offset; for example, 3 featured merchants plus 20 outlets
            // move pageOffSet from 0 to 20.
            pageOffSet += modelRestoItemsList.size();
            allOutletsArrayList.addAll(modelRestoItemsList);
            // A short page marks the end; for example, with a limit of 20, a page of 12 stops
            // further loads, while a page of exactly 20 allows another request that may come back
            // empty.
            if (modelRestoItemsList.size() < limitPerPage) {
                isEndOfData = true;
            }

            // Passes the number of new outlets, so notifyOutletsViews refreshes just the appended
            // tail.
            notifyOutletsViews(modelRestoItemsList.size());
        }
        // The server flag decides whether an empty result may show the delivery-purchase panel
        // instead of the plain no-outlets panel.
        checkNoResultError(restoItemResult.getData().isShowDeliveryPurchaseView());
        // Runs after the list is final for this page, so the snapshot taken inside includes the
        // new rows.
        checkFaaMerchants(offerSetStart);
    }

    /**
     * Opens merchant detail for the tapped row and logs a select_merchant event; outlet rows send
     * merchant, outlet, category and subcategory, while featured merchant rows send the merchant
     * and its first outlet. Any exception, such as a bad index, is swallowed.
     */
    private void openDetail(int i) {
        try {
            if (allOutletsArrayList.get(i) instanceof ModelOutletItem) {
                ActivityMerchentDetailContainer.startActivity(activity,
                        (ModelOutletItem) allOutletsArrayList.get(i), selectedCategory, false);
                JSONObject jsonObject = new JSONObject();
                ModelOutletItem model = (ModelOutletItem) allOutletsArrayList.get(i);
                jsonObject.put("merchant_id", "" + model.getMerchant().getId());
                jsonObject.put("outlet_id", "" + model.getId());
                jsonObject.put("category", EntertainerConstants.getAnalyticsCategoryID(selectedCategory));
                if (model.getSubCategoriesAnalytics() != null) {
                    jsonObject.put("sub_category", model.getSubCategoriesAnalytics());
                }
                AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_merchant", jsonObject, true);
            } else if (allOutletsArrayList.get(i) instanceof ModelMerchant) {
                ActivityMerchentDetailContainer.startActivity(activity, (ModelMerchant) allOutletsArrayList.get(i), null, selectedCategory, false);
                JSONObject jsonObject = new JSONObject();
                ModelMerchant model = (ModelMerchant) allOutletsArrayList.get(i);
                jsonObject.put("merchant_id", "" + model.getId());
                // Uses the merchant's first outlet id; a merchant with no outlets throws here,
                // after detail has already opened, so the event is not logged.
                jsonObject.put("outlet_id", model.getOutlets().get(0).getId());
                AnalyticsEventJsonHandler.logEvent(activity, "Delivery", "select_merchant", jsonObject, true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id for the location label, the empty-state button, close, search
        // icon and cuisine label; other ids are ignored.
        switch (v.getId()) {
            case R.id.spinner_select_location:
                openLocationDialog();
                break;
            case R.id.tv_delivery_views:
                handleNoDeliveryClick();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_search:
                startSearch();
                break;
            case R.id.tv_cuisine:
                showFilterDialog(0);
                break;
            default:
                break;
        }
    }

    private void handleNoDeliveryClick() {
        if (activity != null && !activity.isFinishing()) {
            if (deliveryRule != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.ENGLISH, "%s://%s?product_id=%s",
                                    activity.getResources().getString(R.string.app_scheme),
                                    activity.getResources().getString(R.string.productdetail_deeplink),
                                    "" + deliveryRule.getProduct_id()))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.ENGLISH, "%s://%s",
                                    activity.getResources().getString(R.string.app_scheme),
                                    activity.getResources().getString(R.string.productslist_deeplink)))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached even when the link could not be opened or the activity was already finishing.
        finish();
    }

    @Override
    public void finish() {
        ControllerPendingOrders.getInstance().removeForActivity(activity);
        super.finish();
    }

    /**
     * Launch helper whose extra keys must match the ones onCreate reads; the deep link travels as
     * a string and is parsed back into a Uri there, and any failure to start is swallowed.
     */
    public static void startActivity(Activity activityLaunch, String selectedCategory,
                                     HashMap<String, String> cashlessDeliveryParams,
                                     String strTitle, Uri deepLinkUri) {
        Intent intentStartActivity = new Intent(activityLaunch, ActivityOnlineDeliveryOutlets.class);
        try {
            intentStartActivity.putExtra("cashlessDeliveryParams", cashlessDeliveryParams);
            intentStartActivity.putExtra("CATEGORY", selectedCategory);
            if (deepLinkUri != null)
                intentStartActivity.putExtra("deepLinkUri", deepLinkUri.toString());

            intentStartActivity.putExtra("title", strTitle);
            activityLaunch.startActivity(intentStartActivity);
        } catch (Exception e) {

        }
    }

    /**
     * Refreshes stored delivery locations on a worker thread. When it finishes, it loads them from
     * the delivery database into selectedDeliveryLocations and, after a short delay, restores the
     * saved delivery_location_id as the selected location.
     */
    private void hitDeliveryLocationApi() {

        ThreadDeliveryLocationsUpdate threadDeliveryLocationsUpdate =
                new ThreadDeliveryLocationsUpdate(AppClass.getContext(), new OnThreadHandlerListener() {
                    @Override
                    public void onProcessDone(Context context) {
                        super.onProcessDone(context);
                        List<ModelDeliveryLocationItem> locationsA =
                                EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
                        // Appends rather than replaces, so entries added earlier by the location
                        // dialog stay in the list.
                        if (locationsA != null)
                            selectedDeliveryLocations.addAll(locationsA);
                        // Waits 200 ms before choosing the location; the choice then always ends
                        // in a reload, either here or through setLoactionForNoItem.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long locationID = AppPreferences.getValueForKey(activity, "delivery_location_id", 0L);
                                // A saved id of 0, which is also the default when nothing was
                                // saved, goes straight to the current-location fallback.
                                if (locationID == 0) {
                                    setLoactionForNoItem();
                                } else {
                                    if (selectedDeliveryLocations != null) {
                                        for (int i = 0; i < selectedDeliveryLocations.size(); i++) {
                                            // Entries with id 0 are skipped, so only a real stored
                                            // location can match the saved id.
                                            if (selectedDeliveryLocations.get(i).getDeliveryLocationID() == 0 ||
                                                    selectedDeliveryLocations.get(i).getDeliveryLocationID() != locationID) {
                                                continue;
                                            }
                                            // The label shows the location title, or the address
                                            // when the title is empty.
                                            if (!TextUtils.isEmpty(selectedDeliveryLocations.get(i).getTitle()))
                                                tvLocationName.setText(selectedDeliveryLocations.get(i).getTitle());
                                            else
                                                tvLocationName.setText(selectedDeliveryLocations.get(i).getHome_office_address());
                                            selectedLocation = selectedDeliveryLocations.get(i);
                                            resetOffersListAndReload();
                                            break;
                                        }
                                        // No stored location matched the saved id, so the
                                        // current-location fallback is used.
                                        if (selectedLocation == null) {
                                            setLoactionForNoItem();
                                        }
                                    } else {
                                        setLoactionForNoItem();
                                    }
                                }
                            }
                        }, 200);
                    }
                });
        threadDeliveryLocationsUpdate.start();
    }

    /**
     * Builds a synthetic current-location entry with id -1 and the device coordinates saved in
     * preferences when GPS or network location is on; otherwise it clears the location. Either way
     * the list reloads.
     */
    private void setLoactionForNoItem() {
        if (EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {
            selectedLocation = new ModelDeliveryLocationItem();
            selectedLocation.setSectionIdentifier(0);
            selectedLocation.setTitle(activity.getResources().getString(R.string.current_location));
            selectedLocation.setLatitude(Float.parseFloat(AppPreferences.getDeviceLatitude(activity)));
            selectedLocation.setLongitude(Float.parseFloat(AppPreferences.getDeviceLongitude(activity)));
            selectedLocation.setDeliveryLocationID(-1L);
            selectedLocation.setHome_office_address("");
            selectedLocation.setCurrentLocation(true);
            // This branch reloads the listing with the current-location coordinates.
            tvLocationName.setText(getResources().getString(R.string.cur_location));
            resetOffersListAndReload();
        } else {
            tvLocationName.setText(getResources().getString(R.string.location));
            selectedLocation = null;
            resetOffersListAndReload();
        }
    }

    /**
     * Keeps selectedDeliveryLocations, the label, the saved delivery_location_id and the listing
     * in step with changes made in the location dialog.
     */
    private DialogDeliveryLocation.OnLocationAdded mOnLocationAddedDialog = new DialogDeliveryLocation.OnLocationAdded() {
        @Override
        public void onNewLocationAdded(ModelDeliveryLocationItem modelDeliveryLocationITh) {
            if (modelDeliveryLocationITh != null) {
                // A new location goes to the front, becomes the selection, triggers a reload, and
                // its id is saved so the next launch restores it.
                selectedDeliveryLocations.add(0, modelDeliveryLocationITh);
                if (!TextUtils.isEmpty(modelDeliveryLocationITh.getTitle()))
                    tvLocationName.setText(modelDeliveryLocationITh.getTitle());
                else
                    tvLocationName.setText(modelDeliveryLocationITh.getHome_office_address());
                selectedLocation = modelDeliveryLocationITh;
                resetOffersListAndReload();
                AppPreferences.setValueForKey(activity, "delivery_location_id", selectedLocation.getDeliveryLocationID());
            }
        }

        @Override
        public void onLocationDeleted(ModelDeliveryLocationItem modelDeliveryLocationITh) {

            // Removes the first entry with the deleted id; the selection changes only when the
            // deleted location was the selected one.
            for (int i = 0; i < selectedDeliveryLocations.size(); i++) {
                if (selectedDeliveryLocations.get(i).getDeliveryLocationID() == modelDeliveryLocationITh.getDeliveryLocationID()) {
                    selectedDeliveryLocations.remove(i);
                    break;
                }
            }
            if (selectedLocation != null && selectedLocation.getDeliveryLocationID() == modelDeliveryLocationITh.getDeliveryLocationID()) {
                // Saving -1 instead of 0 means a later launch goes through the matching loop, and
                // falls back to current location when no stored entry has that id.
                AppPreferences.setValueForKey(activity, "delivery_location_id", -1L);
                setLoactionForNoItem();
            }
        }

        @Override
        public void onLocationUpdated(ModelDeliveryLocationItem modelDeliveryLocationITh) {
            // Reloads all stored locations first so the list reflects the database; a read failure
            // is logged and the current list is kept.
            try {
                List<ModelDeliveryLocationItem> locationsA =
                        EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
                if (locationsA != null && selectedDeliveryLocations != null) {
                    selectedDeliveryLocations.clear();
                    selectedDeliveryLocations.addAll(locationsA);
                }
            } catch (Exception e) {
                EntertainerStaticMethods.logException(e);
            }
            if (selectedDeliveryLocations != null && modelDeliveryLocationITh != null) {
                for (int i = 0; i < selectedDeliveryLocations.size(); i++) {
                    // The updated item replaces the stored one at the same index so its order is
                    // kept, then it becomes the selection and its id is saved.
                    if (selectedDeliveryLocations.get(i).getDeliveryLocationID() == modelDeliveryLocationITh.getDeliveryLocationID()) {
                        selectedDeliveryLocations.remove(i);
                        selectedDeliveryLocations.add(i, modelDeliveryLocationITh);
                        if (!TextUtils.isEmpty(modelDeliveryLocationITh.getTitle()))
                            tvLocationName.setText(modelDeliveryLocationITh.getTitle());
                        else
                            tvLocationName.setText(modelDeliveryLocationITh.getHome_office_address());
                        selectedLocation = modelDeliveryLocationITh;
                        resetOffersListAndReload();
                        AppPreferences.setValueForKey(activity, "delivery_location_id", selectedLocation.getDeliveryLocationID());
                        break;
                    }
                }
            }
        }
    };

    private void openLocationDialog() {
        // The cast holds because activity is this screen, which extends AppCompatActivity.
        new DialogDeliveryLocation((AppCompatActivity) activity, mOnLocationAddedDialog).show();
    }

    /**
     * Hands the trimmed query, category, cashless parameters and current location to the search
     * screen, then empties and unfocuses the field so the listing looks as it did before the
     * search.
     */
    private void startSearch() {
        String searchQuery = etSearch.getText().toString().trim();
        ActivitySearch.startActivity(activity, selectedCategory,
                searchQuery,
                null, cashlessDeliveryParams, selectedLocation);

        etSearch.setText("");
        etSearch.clearFocus();
        hitbrazzEvent(searchQuery);
    }

    /**
     * Records the search text and a local-time timestamp under the Global Search custom event
     * through the app's Appboy controller.
     */
    private void hitbrazzEvent(String searchQuery) {
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty("Last Search", searchQuery);
        // The pattern gives hours:minutes then day:month:year, with a leading space kept in the
        // value.
        appboyProperties.addProperty("Timestamp", new SimpleDateFormat(" HH:mm dd:MM:yyyy", Locale.getDefault()).format(new Date()));

        AppBoyController.getSingletonInstance().sendCustomEvent(appboyProperties, AppClass.getContext(), "Global Search");

        // Filled with the same two keys and values as the Appboy properties above.
        HashMap<String, Object> analyticsProperties = new HashMap<>();
        analyticsProperties.put("Last Search", searchQuery);
        analyticsProperties.put("Timestamp", new SimpleDateFormat(" HH:mm dd:MM:yyyy", Locale.getDefault()).format(new Date()));

    }
}
