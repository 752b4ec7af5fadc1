/*
 * Drives a merchant detail screen as one RecyclerView fed by two lists: offersItemsList (dine-in
 * offers, attributes, cashless menu) and deliveryAdaptorsItemsList (offline delivery offers and
 * menu sections). isOffLineDeliveryModeSelected chooses which list is shown, so every adaptor
 * position indexes that list. The host calls notifyMerchantDataUpdate for each loaded merchant;
 * both lists are rebuilt in a task on the caller's Looper, and notifyOffersUpdates hands them to
 * MerchentOffersRecyclerViewAdaptor. MerchentDetailHandler does the network, dialog and basket
 * work and reports back through the listener methods here. The basket map, orderId, selected
 * location and basket bar are shared by those callbacks, the location checks, and onPause and
 * onDestroy, which persist the basket.
 */
package com.zalmefen.connect.delivery.fargments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.CategoriesController;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.customlibs.stickyrecyclerdecorator.PinnedHeaderItemDecoration;
import com.zalmefen.connect.delivery.ActivityMerchentDetailContainerNonDC;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.ActivityReOrder;
import com.zalmefen.connect.delivery.adaptors.MerchentOffersRecyclerViewAdaptor;
import com.zalmefen.connect.delivery.controller.BranchAnalyticsHandler;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.controller.EntertainerAnalytics;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryCommonMessage;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryLocation;
import com.zalmefen.connect.delivery.enums.EnumOffersSectionsIDs;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.interfaces.InterfaceMerchantDetailControllerListener;
import com.zalmefen.connect.delivery.interfaces.OnDeliveryItemsProcessedListener;
import com.zalmefen.connect.delivery.interfaces.OnDeliveryItemsSelectionChangeListener;
import com.zalmefen.connect.delivery.interfaces.OnInteractionMerchantListener;
import com.zalmefen.connect.delivery.models.CustomOutletInfo;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.delivery.models.ModelDeliveryItemBasket;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.connect.delivery.models.ModelEditPendingStatusResponce;
import com.zalmefen.connect.delivery.models.ModelMenuCategory;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItemOption;
import com.zalmefen.connect.delivery.models.ModelMerchantMenuSegmentTitle;
import com.zalmefen.connect.delivery.models.ModelOutletDeliveryInfoSegment;
import com.zalmefen.connect.delivery.models.ModelOutletMenuTabsSegment;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.utils.IterationUtils;
import com.zalmefen.connect.delivery.utils.ThreadDeliveryLocationsUpdate;
import com.zalmefen.connect.dialoges.BookingRequestDialogNew;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.InviteOutletDialog;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.gamification.controller.player.PlayerController;
import com.zalmefen.connect.gamification.utils.CustomerInfo;
import com.zalmefen.connect.interfaces.InterfaceOfferAdaptorListener;
import com.zalmefen.connect.interfaces.InterfacePopupRedeemListener;
import com.zalmefen.connect.maps.ActivityOutletMap;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.DeliverySectionModel;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchantAdditionalInfo;
import com.zalmefen.connect.models.ModelMerchantAttributesSeperator;
import com.zalmefen.connect.models.ModelMerchantDetailItem;
import com.zalmefen.connect.models.ModelOfferTypeItem;
import com.zalmefen.connect.models.ModelOfferTypeSperator;
import com.zalmefen.connect.models.ModelOffersSectionItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.models.ModelViewMoreAttrivutes;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.DialogOtherOutlets;
import com.zalmefen.connect.offerstabs.OfferDetailPopup;
import com.zalmefen.connect.offerstabs.SavingCongratulationDialog;
import com.zalmefen.connect.offerstabs.offerstabcontroler.MerchentDetailHandler;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.AppSettingsPreference;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.utils.enums.EnumBranchAnalytics;
import com.zalmefen.utils.enums.EnumEventDescriptionName;
import com.zalmefen.utils.enums.EnumEventNames;
import com.zalmefen.utils.enums.EnumScreenNames;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMerchantOffers extends Fragment implements InterfaceMerchantDetailControllerListener, View.OnClickListener {


    /**
     * View-type codes. The adaptor's getItemViewType returns them, and the item click listener
     * compares against them; only ITEM_TYPE_OFFER rows react to taps. ITEM_TYPE_HEADER is set on
     * the placeholder item kept at index 0 of the dine-in list. ITEM_TYPE_SEPARATOR and
     * ITEM_TYPE_DETAIL are set on section separators and on the merchant detail row built during
     * parsing.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_SEPARATOR = 1;
    public static final int ITEM_TYPE_OFFER = 3;
    public static final int ITEM_TYPE_DETAIL = 15;
    public static final int ITEM_TYPE_ATTRIBUTE_SEGMENT_TITLE = 16;
    public static final int ITEM_TYPE_ATTRIBUTE_SEGMENT = 17;
    public static final int ITEM_TYPE_ATTRIBUTE_VIEW_MORE = 18;
    public static final int ITEM_TYPE_ADDITIONAL_INFO = 20;
    public static final int ITEM_TYPE_DELIVERY_MNEU_TABS = 21;
    public static final int ITEM_TYPE_DELIVERY_HEADER = 10;
    public static final int ITEM_TYPE_DELIVERY_MENU_SECTION = 9;
    public static final int ITEM_TYPE_DELIVERY_MENU_DETAIL = 8;
    public static final int ITEM_TYPE_DELIVERY_INFO_SEGMENT = 23;
    public static final int ITEM_TYPE_MENU_SEGMENT_TITLE = 24;
    public static final int ITEM_TYPE_CASHLESS_MENU_ITEM = 25;
    /**
     * Redeemability states of an offer. onOfflineOfferRedeemed writes REDEEM_TYPE_REDEEMED. The
     * item click listener compares getRedeemability() with the literal 1, which is the same value
     * as REDEEM_TYPE_REDEEMED.
     */
    public static final int REDEEM_TYPE_NON_REDEEMABLE = 0;
    public static final int REDEEM_TYPE_REDEEMED = 1;
    public static final int REDEEM_TYPE_REDEEMABLE = 2;
    /**
     * Argument key under which newInstance stores the parcelable outlet and onCreate reads it
     * back.
     */
    public static final String SELECTED_OUTLET = "currentSelectedOutlet";
    /**
     * Request code for the order detail screen. onActivityResult uses it to tell an order-status
     * result (canceled, edited or other) from other results.
     */
    public static final int ORDER_STATUS_REQUEST_CODE = 56;


    /**
     * Outlet being shown. It starts as the argument outlet. Each merchant load replaces it with
     * the matching object from that merchant's outlet list (setCurrentOutLet). A pick in the
     * outlet dialog or a host call to notifySelectedOutlet also replaces it.
     */
    private ModelOutletItem currentSelectedOutlet;
    private ModelMerchant merchantSelected;
    private MerchentDetailHandler merchantController;
    private OnInteractionMerchantListener interactionListener;
    private MerchentOffersRecyclerViewAdaptor recyclerViewOffersAdaptor;
    private PullZoomRecyclerView recyclerViewMerchantsOffers;

    /**
     * Raw List because it mixes model types. After every rebuild, index 0 holds a header item, so
     * offer rows start at position 1. Offer sections, the detail row, attributes and the cashless
     * menu rows follow.
     */
    private List offersItemsList;
    /**
     * Delivery-mode list. After every rebuild, index 0 holds an empty DeliverySectionModel
     * placeholder, followed by offline delivery offer sections and then delivery menu sections.
     */
    private List deliveryAdaptorsItemsList;
    /**
     * Full attribute list: a separator and an attribute per section, then one additional-info
     * item. Only its first two entries stay in offersItemsList until the view-more row expands the
     * rest.
     */
    private ArrayList<Object> listAttributes;
    /**
     * Cashless basket keyed by product id. Each entry holds a list of product instances; on
     * restore, the list's size becomes that product's selected quantity. The same map object is
     * handed to the adaptor, the controller and the save calls.
     */
    private HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems;
    /**
     * Number of share-checked instances per offer id while sharing is active. It is cleared
     * whenever sharing starts or is reset.
     */
    private HashMap<Long, Integer> hashMapSelectedOffersIds;
    /**
     * Offer items checked for sharing, in the order they were checked. It is sent, together with
     * the count map, to doSharingSelected when the share button is pressed.
     */
    private ArrayList<ModelSectionedOfferItem> selectedPingedOffer;
    /**
     * Most recent savings dialog shown after a redemption. onActivityResult forwards every result
     * to it so the dialog can finish its own flows.
     */
    private SavingCongratulationDialog sharingDialog;

    private TextView tvDeliveryLocation;
    private TextView tvDeliveryLocationError;
    private TextView tvDeliveryItemsTotalCount;
    private TextView tvDeliveryItemsTotalPrice;

    /**
     * Merchant id used in analytics payloads. It stays 0 until processMerchantResponse sets it,
     * and onHiddenChanged logs nothing while it is 0.
     */
    private long currentMerchantID = 0;
    /**
     * Set the first time checkIfShowOutletsSelection opens the outlet list, so the automatic popup
     * appears at most once per fragment instance.
     */
    private boolean isAlreadyLocationsDisplayed = false;
    /**
     * True while the adaptor shows deliveryAdaptorsItemsList. Every position-based lookup in this
     * class reads it to pick the list a position refers to, so it must change together with the
     * data set on the adaptor.
     */
    private boolean isOffLineDeliveryModeSelected = false;
    private String analyticsCategoryCode = "";
    private String subCategoryAnalytics = "";
    /**
     * Basket total from the last HandlerBasketPriceUpdate message. goToBasket and onOrderStatus
     * pass it on to showBasket.
     */
    private double selectedDeliveryItemsTotalPrice = 0;
    /**
     * Basket row read from the local database by checkBasket. It is null when no row exists, when
     * the stored basket was pending, or after either clear method runs.
     */
    private ModelBasketItem modelSavedBasket;
    /**
     * Set by checkBasket when the stored basket belongs to another merchant or outlet.
     * hasSameOutletBasketIdentity then shows the start-new-cart prompt and returns true. The clear
     * methods reset it.
     */
    private boolean isBasketBelongToOtherOutlet = false;
    private View rlViewBasket;
    private View rlDeliveryInfoHeader;
    private Dialog dialogOutLetSelection;
    /**
     * Delivery address in use. It can be a synthesized current-location item with id -1, or null
     * when no location is known and device location is off. Both the basket and reorder gates
     * treat null as not chosen.
     */
    private ModelDeliveryLocationItem selectedLocation;
    /**
     * Locations read from the database once a refresh started by hitDeliveryLocationApi completes.
     * Each completed refresh appends the stored rows to this list.
     */
    private List<ModelDeliveryLocationItem> selectedDeliveryLocations = new ArrayList<>();
    /**
     * Argument outlet's coordinates and id as strings, built once in onCreate and passed to every
     * add-location dialog.
     */
    CustomOutletInfo customOutletInfo;
    private String analyticsCategoryIDs;
    private String selectedCategory;
    /**
     * Id of an order being edited, or null. When it is set, goToBasket checks the order status
     * before opening the basket, and each basket change restarts the cancellation monitor.
     */
    private String orderId;
    /**
     * Recreated on every notifyMerchantDataUpdate call and bound to the calling thread's Looper.
     */
    private Handler handlerOffersUpdate;
    /**
     * Offers of each section, keyed by the section's product sku ("-shared" is appended for pinged
     * sections). Expanding or collapsing a separator inserts or removes exactly these rows.
     */
    private HashMap<String, List> hashMapOffersSegment;
    /**
     * Created lazily. It carries the per-change listener that the adaptor supplies with each
     * basket edit.
     */
    private HandlerBasketPriceUpdate handlerBasketPriceUpdate;


    /**
     * Stores the outlet and a flag saying whether to open the outlet list automatically.
     * checkIfShowOutletsSelection reads the flag once and then removes it from the arguments.
     */
    public static FragmentMerchantOffers newInstance(ModelOutletItem mSelectedOutlet, boolean isShowMyLocation) {
        FragmentMerchantOffers fragmentMerchentOffers = new FragmentMerchantOffers();
        Bundle args = new Bundle();
        args.putParcelable(SELECTED_OUTLET, mSelectedOutlet);
        args.putBoolean("isShowOutletSelection", isShowMyLocation);
        fragmentMerchentOffers.setArguments(args);
        return fragmentMerchentOffers;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing OnInteractionMerchantListener is kept. setBtnShareListener,
        // resetSharing and the sharing methods call interactionListener without a null check, so
        // the host must implement it.
        if (context instanceof OnInteractionMerchantListener) {
            interactionListener = (OnInteractionMerchantListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach see null. setupFab and onActivityResult
        // check for that before using the host.
        interactionListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outlet comes only from the arguments. customOutletInfo turns its numbers into text
        // by concatenating with an empty string, so id 12 becomes "12" and latitude 25.2 becomes
        // "25.2".
        if (getArguments() != null) {
            currentSelectedOutlet = getArguments().getParcelable(SELECTED_OUTLET);
            if (currentSelectedOutlet != null) {
                customOutletInfo = new CustomOutletInfo();
                customOutletInfo.setOutletLng(currentSelectedOutlet.getLng() + "");
                customOutletInfo.setOutletLat(currentSelectedOutlet.getLat() + "");
                customOutletInfo.setOutletId(currentSelectedOutlet.getId() + "");

                if (currentSelectedOutlet.getSubCategoriesAnalytics() != null) {
                    subCategoryAnalytics = currentSelectedOutlet.getSubCategoriesAnalytics();
                }

                if (currentSelectedOutlet.getMerchant() != null) {
                    selectedCategory = currentSelectedOutlet.getMerchant().getCategory();
                    analyticsCategoryCode = CategoriesController.getAnalyticsCategoryName(selectedCategory);
                    // The payload is hand-built JSON; merchant 7 with sub category "Cafe" gives
                    // {"merchant_id":"7","sub_category":"Cafe"}. analyticsCategoryIDs is only
                    // assigned in notifyMerchantDataUpdate, so the value passed here is whatever
                    // that field holds at creation.
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "Open", "{\"merchant_id\":\"" + currentSelectedOutlet.getMerchant().getId() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", true, analyticsCategoryCode, analyticsCategoryIDs);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_merchent_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller gets this fragment as its listener, so its results come back through the
        // InterfaceMerchantDetailControllerListener methods below, such as onOrderStatus and
        // onOrderPlaced.
        merchantController = new MerchentDetailHandler(getActivity(), this);
        setScreenViews(view);
        offersItemsList = new ArrayList();
        deliveryAdaptorsItemsList = new ArrayList();
        // Both lists are seeded with their index-0 placeholder, so the adaptor has a header row to
        // draw while the merchant loads. notifyMerchantDataUpdate rebuilds them the same way
        // before adding anything else.
        ModelOfferTypeItem separator = new ModelMerchant();
        separator.setItemType(ITEM_TYPE_HEADER);
        offersItemsList.add(separator);
        deliveryAdaptorsItemsList.add(new DeliverySectionModel());
        recyclerViewOffersAdaptor.setOffersData(offersItemsList);
        recyclerViewMerchantsOffers.getRecyclerView().addItemDecoration(new PinnedHeaderItemDecoration());
        recyclerViewOffersAdaptor.notifyDataSetChanged();
        // The loading state stays on until notifyOffersUpdates turns it off after the first
        // rebuild.
        recyclerViewOffersAdaptor.notifyLoadingResult(true);
        // The basket and sharing maps are created after the views. Only listeners and callbacks
        // that fire later read them, and onPause relies on hashmapDeliveryItems being non-null.
        initialize();
    }

    @Override
    public void onOrderStatus(ModelEditPendingStatusResponce.ResponceDataObject responceDataObject) {
        // A null response or a finishing activity is ignored. An order still in edit state opens
        // the basket with the current order id and total. Otherwise the basket and the stored
        // order id are cleared before the server's message is shown.
        if (responceDataObject != null && getActivity() != null && !getActivity().isFinishing()) {
            boolean isNavigateToBasket;

            if (responceDataObject.isOrderInEditState()) {
                isNavigateToBasket = true;
            } else {
                clearBasketAndIDs();
                new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_exclamation, "", responceDataObject.getMessage(), getActivity().getResources().getString(R.string.ok), null).show();
                isNavigateToBasket = false;
            }

            if (isNavigateToBasket) {
                merchantController.showBasket(orderId, hashmapDeliveryItems, merchantSelected, currentSelectedOutlet, selectedDeliveryItemsTotalPrice, selectedLocation);
            }
        }
    }

    @Override
    public void onReplaceOrder() {
        // Re-enters goToBasket, which again asks for a delivery location first if none is usable.
        if (getActivity() != null && !getActivity().isFinishing()) {
            goToBasket();
        }
    }

    /**
     * Stops the cancellation monitor before leaving for the order detail screen, and drops the
     * persisted order id. That screen's result comes back under ORDER_STATUS_REQUEST_CODE. A
     * just-placed order opens there as editable, for the merchant's edit-order time.
     */
    @Override
    public void onOrderPlaced(String orderId, String orderNum) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.orderId = orderId;
            merchantController.stopOrderCancellationMonitor();
            ActivityOrderDetail.startThisActivityForResult(this, orderId, "true", merchantSelected.getEditOrderTimerValue(), ORDER_STATUS_REQUEST_CODE);
            // The preference key is per user: "order_id_" followed by the user id, such as
            // order_id_42. clearOnlyBasket and onActivityResult write the same key, and
            // clearBasketAndIDs and checkBasket remove it.
            AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
            // Refreshes pending orders so that the floating order button can appear for the order
            // just placed.
            setupFab();
            AppBoyController.getSingletonInstance().sendCustomEvent(getActivity(), "ordered delivery");
        }
    }


    /**
     * This method is used reset all saved data views for that order regarding caneled status
     *
     * @param merchantId is used to compare with cached merchant id
     * @param outletId   is used to compare with cached outlet id
     * @return true if the given ids match the current merchant and outlet
     */
    @Override
    public boolean resetOrderForCanceledStatus(String merchantId, String outletId) {
        AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
        orderId = null;
        // The saved basket keeps its items but loses its order id, so the next notifyOffersUpdates
        // no longer re-registers an edit listener for that order.
        if (null != modelSavedBasket) {
            modelSavedBasket.setOrderID(null);
        }
        // The ids are compared as case-insensitive strings, so merchant id 7 matches "7". The
        // clearing above happens whatever this returns, including when merchant or outlet is not
        // loaded yet.
        return merchantSelected != null && currentSelectedOutlet != null
                && null != merchantId && merchantId.equalsIgnoreCase(merchantSelected.getId() + "")
                && null != outletId && outletId.equalsIgnoreCase(currentSelectedOutlet.getId() + "");
    }

    private void initialize() {
        // Fresh maps replace any earlier ones. checkBasket may later swap hashmapDeliveryItems for
        // a restored basket map, and the adaptor reads the current one through getBasketHashMap.
        hashmapDeliveryItems = new HashMap<>();
        hashMapSelectedOffersIds = new HashMap<>();
        selectedPingedOffer = new ArrayList<>();
        hashMapOffersSegment = new HashMap<>();
    }

    private void setScreenViews(View view) {
        // Finds the views, builds the adaptor around the argument outlet and wires all listeners.
        // Because setBtnShareListener runs here, onAttach must already have stored an
        // OnInteractionMerchantListener.
        rlViewBasket = view.findViewById(R.id.rl_view_basket_btn);
        tvDeliveryLocation = view.findViewById(R.id.spinner_select_location);
        tvDeliveryLocation.setOnClickListener(this);
        tvDeliveryLocationError = view.findViewById(R.id.tv_delivery_error);
        rlDeliveryInfoHeader = view.findViewById(R.id.rl_deliver_to_info);
        tvDeliveryItemsTotalCount = view.findViewById(R.id.tv_basket_counts);
        tvDeliveryItemsTotalPrice = view.findViewById(R.id.tv_amount);
        recyclerViewMerchantsOffers = view.findViewById(R.id.recycler_merchent_offers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewMerchantsOffers.setLayoutManager(linearLayoutManager);
        // The host activity must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        recyclerViewOffersAdaptor = new MerchentOffersRecyclerViewAdaptor((AppCompatActivity) getActivity(), currentSelectedOutlet, recyclerViewMerchantsOffers);
        recyclerViewMerchantsOffers.setAdapter(recyclerViewOffersAdaptor);
        setupRecyclerClickListener();
        setupRecyclerChecksListener();
        setupRecyclerItemClickListener();
        setupRecyclerDeliveryItemsChangeListener();
        setBtnShareListener();
        setDeliveryViewsListener();
    }

    public void notifyApiCallStarted() {
        // The loading state is turned back on only when the adaptor already has rows, such as the
        // index-0 header seeded in onViewCreated. Before the views exist this does nothing.
        if (null != recyclerViewOffersAdaptor && recyclerViewOffersAdaptor.getItemCount() > 0) {
            recyclerViewOffersAdaptor.notifyLoadingResult(true);
            recyclerViewOffersAdaptor.notifyDataSetChanged();
        }
    }

    @Override
    public void deliveryLocationAddedOrUpdated(ModelDeliveryLocationItem addedLocationItem, boolean isRemovedLocationSelected, boolean isUpdateLocationCall) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null item is stored as well. handleOnLocationItemSelection then falls back to the
        // current location, or shows the error header when device location is off.
        selectedLocation = addedLocationItem;

        // For last-mile merchants the chosen address decides the zone and the open state. An
        // address with isOpen false marks the merchant 0 and the outlet "0", which turns the
        // header red and makes the basket and reorder gates show the cannot-deliver dialog.
        if (merchantSelected != null && merchantSelected.isLastMileDelivery() && addedLocationItem != null) {
            merchantSelected.setZoneId(addedLocationItem.getZoneId() + "");

            if (addedLocationItem.isOpen()) {
                merchantSelected.setIsOpen(1);
                if (currentSelectedOutlet != null) {
                    currentSelectedOutlet.setOpen("1");
                }
            } else {
                merchantSelected.setIsOpen(0);
                if (currentSelectedOutlet != null) {
                    currentSelectedOutlet.setOpen("0");
                }
            }
        }
        handleOnLocationItemSelection();
    }

    @Override
    public void deliveryLocationsLoaded(ModelDeliveryLocationItem addedLocationItem) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The field is overwritten even with null. Only a non-null location schedules the header
        // refresh, so a null leaves the header showing its previous text.
        selectedLocation = addedLocationItem;

        if (selectedLocation != null) {
            // new Handler() uses the calling thread's Looper, and the refresh runs 200 ms later.
            // handleOnLocationItemSelection rechecks that the fragment is still added before
            // touching views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleOnLocationItemSelection();
                }
            }, 200);
        }
    }

    /**
     * Runs on the Looper thread right after the lists are rebuilt. It picks the list to show,
     * clears the loading state and shows the outlet picker if needed. For cashless merchants it
     * also loads delivery locations and restores a matching saved basket. A saved basket with an
     * order id re-registers the edit listener first.
     */
    @SuppressWarnings("unchecked")
    private void notifyOffersUpdates() {
        if (modelSavedBasket != null) {
            if (modelSavedBasket.getOrderID() != null) {
                merchantController.setupEditListener(modelSavedBasket.getOrderID());
            }
        }

        if (null != recyclerViewOffersAdaptor) {
            // The delivery list is shown when the mode flag is already on, or when the dine-in
            // list holds only its header, provided the merchant is not cashless and
            // has_delivery_offers is exactly "true". Example: the flag set from "1", a
            // non-cashless merchant, has_delivery_offers "true" gives the delivery list; the same
            // merchant with "false" falls to the dine-in list and the flag is cleared.
            if (isOffLineDeliveryModeSelected && merchantSelected != null && !merchantSelected.isCashlessDelivery() && merchantSelected.getHas_delivery_offers() != null && merchantSelected.getHas_delivery_offers().equals("true")) {
                isOffLineDeliveryModeSelected = true;
                recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
            } else if (offersItemsList != null && offersItemsList.size() == 1 && merchantSelected != null && !merchantSelected.isCashlessDelivery() && merchantSelected.getHas_delivery_offers() != null && merchantSelected.getHas_delivery_offers().equals("true")) {
                isOffLineDeliveryModeSelected = true;
                recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
            } else {
                isOffLineDeliveryModeSelected = false;
                recyclerViewOffersAdaptor.setOffersData(offersItemsList);
            }
            recyclerViewOffersAdaptor.notifyLoadingResult(false);
            // A full refresh is needed because the adaptor may now hold the other list object, so
            // earlier item positions no longer apply.
            recyclerViewOffersAdaptor.notifyDataSetChanged();
            checkIfShowOutletsSelection();

            if (merchantSelected != null && merchantSelected.isCashlessDelivery()) {
                // For cashless merchants, getDeliveryLocations(null) runs on every data update,
                // not only on the first one.
                merchantController.getDeliveryLocations(null);

                // A restored basket counts only if both the merchant id and the outlet id equal
                // the shown ones; it then shows the basket bar and adopts the saved order id.
                // currentSelectedOutlet must be non-null here because its id is read directly.
                if (modelSavedBasket != null && merchantSelected.getId() == modelSavedBasket.getMerchantID() && currentSelectedOutlet.getId() == modelSavedBasket.getOutletID()) {
                    rlViewBasket.setVisibility(View.VISIBLE);
                    orderId = modelSavedBasket.getOrderID();
                    if (handlerBasketPriceUpdate == null) {
                        handlerBasketPriceUpdate = new HandlerBasketPriceUpdate();
                    }
                    handlerBasketPriceUpdate.setCallBack(null);
                    // The Handler wraps a new HandlerBasketPriceUpdate rather than the field, so
                    // its listener is null. The message therefore only updates the count, the
                    // total and the bar's visibility for the restored basket. A null item is
                    // passed because nothing was added or removed.
                    merchantController.handleBasketChange(new Handler(new HandlerBasketPriceUpdate()), null, hashmapDeliveryItems, -1);
                    // refreshData(null) reloads pending orders without a completion callback.
                    ControllerPendingOrders.getInstance().refreshData(null);
                }
            }
            // The deliver-to header is shown only for cashless merchants and hidden for all
            // others.
            checkDeliveryHeaderInfoViewChange();
        }
    }

    @Override
    public void handleOfferDisplay(int position) {
        // Called from the item click listener with an adaptor position, so the position indexes
        // whichever list is shown. Multi-outlet merchants first confirm the outlet in a popup
        // before the redeem dialog opens. Logged-out users are sent to skip mode by isUserLogin.
        if (isUserLogin() && !merchantSelected.isCashlessDelivery()) {
            if (merchantSelected != null && merchantSelected.getOutlets() != null && merchantSelected.getOutlets().size() > 1) {
                showOutletsSelectionPopups(position);
            } else {
                showRedeemDialog(position);
            }
            // The event casts the row to an offer. Any failure, such as a non-offer position, is
            // swallowed, so only the analytics event is lost and the popup already opened stays.
            try {
                if (isOffLineDeliveryModeSelected) {
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_delivery_offer", "{\"merchant_id\":\"" + currentMerchantID + "\",\"offer_id\":\"" + ((ModelSectionedOfferItem) deliveryAdaptorsItemsList.get(position)).getOffer_id() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                } else {
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "select_offer", "{\"merchant_id\":\"" + currentMerchantID + "\",\"offer_id\":\"" + ((ModelSectionedOfferItem) offersItemsList.get(position)).getOffer_id() + "\",\"offer_id\":\"" + ((ModelSectionedOfferItem) offersItemsList.get(position)).getOffer_id() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void notifyRefreshOffers() {
        if (null != interactionListener) {
            // The host reloads the merchant, which later comes back through
            // notifyMerchantDataUpdate and rebuilds both lists. Meanwhile sharing mode ends and
            // the share selector is hidden.
            interactionListener.reloadMerchantData();
        }
        recyclerViewOffersAdaptor.setIsSharing(false);
        if (null != interactionListener.getSharingSelectorBtn()) {
            interactionListener.getSharingSelectorBtn().setVisibility(View.GONE);
        }
        if (null != merchantController) {
            // Sharing marks are reset on both lists, so switching modes later shows no stale
            // checks.
            merchantController.resetSharingOffers(offersItemsList);
            merchantController.resetSharingOffers(deliveryAdaptorsItemsList);
        }
        if (null != deliveryAdaptorsItemsList && isOffLineDeliveryModeSelected) {
            // The range starts at 1 to leave the header row alone, and it uses the list that is
            // currently shown.
            recyclerViewOffersAdaptor.notifyItemRangeChanged(1, deliveryAdaptorsItemsList.size());
        } else if (null != offersItemsList) {
            recyclerViewOffersAdaptor.notifyItemRangeChanged(1, offersItemsList.size());
        }
        // The screen name is the user's location name followed by " - ping offers".
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - ping offers", "ping_complete");
    }

    private void checkHasShareableOffers() {
        // This branch runs only while the customer's shares used are below the allowed maximum,
        // for example 2 of 5. Each list's flag becomes true at its first pingable offer. A null
        // customer throws here; inside the rebuild task, that exception ends the steps that
        // follow.
        if (merchantSelected != null
                && merchantSelected.getCustomer().getTotal_shares() < merchantSelected
                .getCustomer().getMax_number_allowed_shares()) {

            if (offersItemsList != null) {
                for (int i = 0; i < offersItemsList.size(); i++) {
                    Object curObj = offersItemsList.get(i);
                    if (curObj instanceof ModelSectionedOfferItem
                            && ((ModelSectionedOfferItem) curObj).getIs_pingable()) {
                        merchantSelected.setHasSharedAbleDineInOffers(true);
                        break;
                    }
                }
            }

            if (deliveryAdaptorsItemsList != null) {
                for (int i = 0; i < deliveryAdaptorsItemsList.size(); i++) {
                    Object curObj = deliveryAdaptorsItemsList.get(i);
                    if (curObj instanceof ModelSectionedOfferItem
                            && ((ModelSectionedOfferItem) curObj).getIs_pingable()) {
                        merchantSelected.setHasSharedDeliverableOffers(true);
                        break;
                    }
                }
            }
        } else if (merchantSelected != null) {
            // When the limit is reached, for example 5 of 5, both flags are forced off, so no
            // sharing entry point reports shareable offers.
            merchantSelected.setHasSharedAbleDineInOffers(false);
            merchantSelected.setHasSharedDeliverableOffers(false);
        }

    }

    /**
     * Event params come from whatever merchant and outlet are known. A null merchant category
     * throws on trim; the catch logs the exception and the event is not sent.
     */
    private void logMerchantDetailEvents(String eventName, String eventDescription) {
        try {
            HashMap<String, String> eventParams = new HashMap<>();
            if (null != merchantSelected) {
                eventParams.put(EnumEventNames.MERCHANT_ID.getEventNames(), "" + merchantSelected.getId());
                eventParams.put(EnumEventNames.MERCHANT_NAME.getEventNames(), merchantSelected.getName());
                eventParams.put(EnumEventNames.MERCHANT_CATEGORY.getEventNames(), merchantSelected.getCategory().trim());
            }
            if (null != currentSelectedOutlet) {
                eventParams.put(EnumEventNames.OUTLET_ID.getEventNames(), "" + currentSelectedOutlet.getId());
                eventParams.put(EnumEventNames.MERCHANT_OUTLET_NAME.getEventNames(), currentSelectedOutlet.getName());
            }
            EntertainerAnalytics.INSTANCE.logCustomEvents(eventName, eventDescription, eventParams, EnumScreenNames.MERCHANT_DETAILS.getScreenNames(), getActivity());
        } catch (Exception ex) {
            EntertainerStaticMethods.logException(ex);
        }

    }

    public void notifySelectedOutlet(int selectedOutlet) {
        try {
            // The index is a position in the merchant's outlet list. A missing merchant or an
            // index out of range throws before the assignment, so the catch leaves the current
            // outlet and the adaptor unchanged.
            currentSelectedOutlet = merchantSelected.getOutlets().get(selectedOutlet);
            recyclerViewOffersAdaptor.setCurrentOutlet(currentSelectedOutlet);
            recyclerViewOffersAdaptor.notifyDataSetChanged();
            if (currentSelectedOutlet != null && currentSelectedOutlet.getSubCategoriesAnalytics() != null) {
                subCategoryAnalytics = currentSelectedOutlet.getSubCategoriesAnalytics();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Applies a newly loaded merchant. The flag can only switch offline delivery mode on ("1" or
     * "true"); any other value, including null, leaves the current mode unchanged. The outlet,
     * merchant id and location are synced here on the calling thread. Both item lists are rebuilt
     * in a task posted to the calling thread's Looper and reach the screen when HandlerOffersUpdate
     * handles the message.
     */
    public void notifyMerchantDataUpdate(final ModelMerchant merchantModel, String isoffLineDelivery) {
        if (null != isoffLineDelivery && (isoffLineDelivery.equals("1") || isoffLineDelivery.equals("true"))) {
            isOffLineDeliveryModeSelected = true;
        }
        if (null != merchantModel) {
            this.merchantSelected = merchantModel;
            selectedCategory = merchantSelected.getCategory();

            if (merchantSelected.getCategoriesAnalytics() != null) {
                analyticsCategoryIDs = merchantSelected.getCategoriesAnalytics();
            }
        }
        // The adaptor sees the new merchant before the rebuild task runs, so views it binds in
        // between use the new merchant with the old rows.
        if (null != recyclerViewOffersAdaptor) {
            recyclerViewOffersAdaptor.setMerchant(merchantSelected);
        }

        // The basket bar is hidden on every reload. notifyOffersUpdates shows it again only when a
        // matching saved basket exists.
        if (rlViewBasket != null) {
            rlViewBasket.setVisibility(View.GONE);
        }
        processMerchantResponse();

        // The location lookup runs only while no location is selected. Once one is chosen, later
        // reloads skip it.
        if (selectedLocation == null) {
            hitDeliveryLocationApi();
        }

        // The Handler binds to the calling thread's Looper, so the rebuild below and
        // notifyOffersUpdates both run there, one reload after another. This method must be
        // called from a thread with a Looper, normally the main thread; without one the Handler
        // constructor throws.
        handlerOffersUpdate = new Handler(new HandlerOffersUpdate());
        // The lists are cleared, refilled and handed to the adaptor within one task on that
        // thread, so the adaptor never reads a half-built list. Each list gets its header back
        // at index 0 before anything else, so offer positions keep starting at 1.
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                try {
                    // The reorder basket is saved first in the task, ahead of the parsing steps
                    // and of checkBasket, which runs inside handleOnlineDeliveryMenu.
                    verifyReorderData(merchantModel);
                    offersItemsList.clear();
                    deliveryAdaptorsItemsList.clear();
                    ModelOfferTypeItem separator = new ModelMerchant();
                    separator.setItemType(ITEM_TYPE_HEADER);
                    offersItemsList.add(separator);
                    deliveryAdaptorsItemsList.add(new DeliverySectionModel());

                    // The call order fixes the row order in offersItemsList: offer sections and
                    // the detail row, the delivery info row, the attributes, then the cashless
                    // menu title and tabs. Delivery menu sections go to the other list.
                    // checkHasShareableOffers must follow both offer passes because it scans both
                    // lists.
                    handleOffersParsing();
                    handleDeliveryInfo();
                    handleAttributesParsing();
                    handleDeliveryMenuParsing();
                    checkHasShareableOffers();
                    handleOnlineDeliveryMenu();
                } catch (Exception ignored) {

                }
                // Dispatched even when parsing threw. The screen then leaves its loading state
                // showing whatever was built up to that point.
                handlerOffersUpdate.dispatchMessage(handlerOffersUpdate.obtainMessage(0));
            }
        };
        handlerOffersUpdate.post(thread);
    }

    private void handleOnlineDeliveryMenu() {
        // Only cashless merchants with at least one menu category get an empty-titled segment
        // title row and a tabs row. checkBasket then matches any saved basket against this
        // merchant's menu.
        if (merchantSelected != null && merchantSelected.isCashlessDelivery() && merchantSelected.getMenusCategories() != null && merchantSelected.getMenusCategories().size() > 0) {
            ModelMerchantMenuSegmentTitle modelMerchantMenuSegmentTitle = new ModelMerchantMenuSegmentTitle();
            modelMerchantMenuSegmentTitle.setTitle("");
            offersItemsList.add(modelMerchantMenuSegmentTitle);
            ModelOutletMenuTabsSegment modelOutletMenuTabsSegment = new ModelOutletMenuTabsSegment();
            offersItemsList.add(modelOutletMenuTabsSegment);

            checkBasket();
        }
    }

    private void verifyReorderData(ModelMerchant modelMerchant) {
        // Runs only when the host activity's intent has reorder=true. The merchant's added
        // products become a basket map that is saved for the current order id and outlet.
        // onActivityResult later sets the extra to false so that a following reload does not save
        // it again.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("reorder") && getActivity().getIntent().getBooleanExtra("reorder", false)) {
            IterationUtils iterationUtils = new IterationUtils();
            HashMap<String, ModelDeliveryItemBasket> basketHashMap = iterationUtils.hashMapReorderProducts(modelMerchant, modelMerchant.getAddedProducts());
            merchantController.stopOrderCancellationMonitor();
            merchantController.saveBasket(orderId, merchantSelected, currentSelectedOutlet, basketHashMap);
        }
    }

    private void handleDeliveryInfo() {
        // The delivery info row is added only for cashless merchants that have at least one offer
        // detail.
        if (merchantSelected != null && merchantSelected.isCashlessDelivery() && merchantSelected.getOffersDetail() != null && merchantSelected.getOffersDetail().size() > 0) {
            ModelOutletDeliveryInfoSegment outletDeliverySegment = new ModelOutletDeliveryInfoSegment();
            offersItemsList.add(outletDeliverySegment);
        }
    }

    private void checkBasket() {
        // Reads the first stored basket row for the logged-in user. A pending basket is discarded
        // together with all basket rows and the stored order id. A basket for this merchant and
        // outlet is restored into memory and all rows are deleted, so it exists only in memory
        // until it is saved again. A basket for another outlet is kept and flagged.
        if (currentSelectedOutlet != null) {
            EntertainerDeliveryDatabaseHandler databaseHandler = EntertainerDeliveryDatabaseHandler.getInstance();
            List itemList = databaseHandler.getObjectsByColumValue(ModelBasketItem.class, ModelBasketItem.getUserIDFieldName(), LoginUserInfo.getUserID(AppClass.getContext()));
            if (itemList != null && itemList.size() > 0) {
                modelSavedBasket = (ModelBasketItem) itemList.get(0);
                if (modelSavedBasket.getBasketMode() == ModelBasketItem.BasketMode.PENDING.getValue()) {
                    modelSavedBasket = null;
                    EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
                    AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
                    return;
                }
                if (merchantSelected.getId() == modelSavedBasket.getMerchantID() && currentSelectedOutlet.getId() == modelSavedBasket.getOutletID()) {
                    // The TypeToken keeps the generic HashMap<String, ModelDeliveryItemBasket>
                    // type, so Gson builds ModelDeliveryItemBasket values instead of untyped maps.
                    Type type = new TypeToken<HashMap<String, ModelDeliveryItemBasket>>() {
                    }.getType();
                    HashMap<String, ModelDeliveryItemBasket> hashMap = new Gson().fromJson(modelSavedBasket.getBasketJson(), type);
                    // Gson returns null for a null or empty JSON string. The in-memory basket then
                    // stays as it was, but the stored rows are still deleted below.
                    if (hashMap != null) {
                        hashmapDeliveryItems = hashMap;
                        // Refresh saved basket items with the current menu prices and customization details
                        for (ModelMenuCategory menuCategory : merchantSelected.getMenusCategories()) {
                            for (ModelDeliveryMenuProductItem currentProduct : menuCategory.getMenuItems()) {
                                if (hashmapDeliveryItems.containsKey(currentProduct.getProductId())) {
                                    if (hashmapDeliveryItems.get(currentProduct.getProductId()).getModelDeliveryMenuProductItemsList() != null) {
                                        for (ModelDeliveryMenuProductItem offlineProduct : hashmapDeliveryItems.get(currentProduct.getProductId()).getModelDeliveryMenuProductItemsList()) {
                                            // Every stored instance of the product takes the
                                            // current menu price. For example, a product saved at
                                            // 20 and now listed at 22 becomes 22 in each instance.
                                            offlineProduct.setPrice(currentProduct.getPrice());

                                            List<ModelMenuCustomizationItem> customizationArray = currentProduct.getCustomizations();
                                            if (customizationArray != null) {
                                                for (ModelMenuCustomizationItem customizationObject : customizationArray) {
                                                    if (customizationObject.getOptions() != null) {
                                                        for (ModelMenuCustomizationOptionItem customizationOption : customizationObject.getOptions()) {
                                                            if (customizationOption.getOptions() != null) {
                                                                for (ModelMenuCustomizationOptionItemOption optionItem : customizationOption.getOptions()) {
                                                                    // Selected options are matched by item id across all
                                                                    // option groups. Price, title and subtitle are
                                                                    // copied from the current menu, so renamed options
                                                                    // refresh too.
                                                                    if (optionItem != null && offlineProduct.getSelectedCustomizations() != null) {
                                                                        for (ModelMenuCustomizationOptionItemOption customProductItem : offlineProduct.getSelectedCustomizations()) {
                                                                            if (optionItem.getItemId() == customProductItem.getItemId()) {
                                                                                customProductItem.setPrice(optionItem.getPrice());
                                                                                customProductItem.setTitle(optionItem.getTitle());
                                                                                customProductItem.setSubTitle(optionItem.getSubTitle());

                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The menu product's quantity becomes the number of stored
                                        // instances; three stored instances give quantity 3, which
                                        // the menu rows then display.
                                        currentProduct.setQuantitySelected(hashmapDeliveryItems.get(currentProduct.getProductId()).getModelDeliveryMenuProductItemsList().size());
                                    }
                                }
                            }
                        }
                    }
                    // All basket rows are deleted once the matching basket is in memory. onPause
                    // and onDestroy write it back when it has items and the bar is visible.
                    EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
                } else {
                    // The row stays in the database, and any basket edit on this screen now shows
                    // the start-new-cart prompt first.
                    isBasketBelongToOtherOutlet = true;
                }
            }
        }
    }

    private boolean isUserLogin() {
        // Side effect: with no stored user id, this opens the skip-mode screen before returning
        // false, so callers only need to check the result.
        if (LoginUserInfo.getUserID(getActivity()) == null) {
            EntertainerConstants.startSkipModeActivity(getActivity());
            return false;
        } else {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    private void doInvite(View view) {
        try {
            String imgUrl = "";
            // The logo prefers the small URL, then the full one. Each string defaults to empty so
            // that the dialog never receives a null merchant field.
            if (null != merchantSelected && null != merchantSelected.getLogo_small_url()) {
                imgUrl = merchantSelected.getLogo_small_url();
            } else if (null != merchantSelected && null != merchantSelected.getLogo_url()) {
                imgUrl = merchantSelected.getLogo_url();
            }

            String merchantName = "";
            if (null != merchantSelected && null != merchantSelected.getName()) {
                merchantName = merchantSelected.getName();
            }

            String shareImageUrl = "";
            if (merchantSelected != null && merchantSelected.getPhoto_url() != null) {
                shareImageUrl = merchantSelected.getPhoto_url();
            }

            String shareLink = "";
            if (null != merchantSelected) {
                // The invite link pattern is formatted with the merchant id. With no merchant the
                // link stays empty.
                shareLink = String.format(WebservicesLinks.getShareInviteLink(), merchantSelected.getId());
            }

            String shareMsg = String.format(getString(R.string.invite_msg_from_outlet), merchantName);
            InviteOutletDialog inviteOutletDialog = new InviteOutletDialog(getActivity(), this, shareMsg, shareImageUrl, imgUrl, shareLink);
            inviteOutletDialog.setOnShareCompletedListener(new InviteOutletDialog.OnShareCompleted() {
                @Override
                public void onInviteFacebookMessenger() {
                    GTMController.pushOpenScreenEvent("invite", "messenger_invite");
                    if (currentSelectedOutlet != null) {
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_invite", "{\"merchant_id\":\"" + currentMerchantID + "\",\"outlet_id\":\"" + currentSelectedOutlet.getId() + "\",\"network_type\":\"Messenger\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                    }
                }

                @Override
                public void onInviteSms() {
                    GTMController.pushOpenScreenEvent("invite", "sms_invite");
                    if (currentSelectedOutlet != null) {
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_invite", "{\"merchant_id\":\"" + currentMerchantID + "\",\"outlet_id\":\"" + currentSelectedOutlet.getId() + "\",\"network_type\":\"SMS\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                    }
                }

                @Override
                public void onInviteWhatsApp() {
                    GTMController.pushOpenScreenEvent("invite", "whatsapp_invite");
                    if (currentSelectedOutlet != null) {
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_invite", "{\"merchant_id\":\"" + currentMerchantID + "\",\"outlet_id\":\"" + currentSelectedOutlet.getId() + "\",\"network_type\":\"Whatsapp\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                    }
                }
            });
            inviteOutletDialog.show();
        } catch (Exception ex) {

        }


        // This runs after the try, so the screen event fires even when building the dialog failed.
        // The screen name joins location, category, merchant and outlet names with " - ", as in
        // "City - Category - Merchant - Outlet".
        if (null != merchantSelected && null != currentSelectedOutlet) {

            String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName();
            GTMController.pushOpenScreenEvent(screenName, "invite");

        }


    }

    private void doEmail() {
        try {
            // Travel merchants get the booking request dialog, which requires login, instead of an
            // email. A null category throws here, and the catch skips both the email and the
            // events inside the try.
            if (merchantSelected != null && merchantSelected.getCategory().equals("Travel")) {
                if (isUserLogin()) {
                    BookingRequestDialogNew requestDialog = new BookingRequestDialogNew(getActivity(), currentSelectedOutlet, merchantSelected);
                    requestDialog.show();
                }
            } else {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to email apps. The recipient is added
                // only when the merchant has a non-empty address. With no handling app,
                // startActivity throws and the catch drops the two events that follow.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                if (null != merchantSelected && !TextUtils.isEmpty(merchantSelected.getEmail())) {
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{merchantSelected.getEmail()});
                }
                getActivity().startActivity(i);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_email", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
            }
            logMerchantDetailEvents(EnumBranchAnalytics.EMAIL_MERCHANT.getEventName(), EnumBranchAnalytics.EMAIL_MERCHANT.getDescription());
        } catch (Exception ex) {

        }

        if (merchantSelected != null && currentSelectedOutlet != null) {

            String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName();
            GTMController.pushOpenScreenEvent(screenName, "email");

        }

    }

    private void openMap() {

        // The map opens only when an outlet is known. The click event needs a merchant, and the
        // branch event is logged on every call.
        if (null != currentSelectedOutlet) {
            ActivityOutletMap.startActivity(getActivity(), currentSelectedOutlet, merchantSelected, null);
        }
        if (merchantSelected != null) {
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_location_icon", "{\"merchant_id\":\"" + merchantSelected.getId() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", true);
        }

        logMerchantDetailEvents(EnumBranchAnalytics.VIEW_MERCHANT_LOCATION.getEventName(), EnumBranchAnalytics.VIEW_MERCHANT_LOCATION.getDescription());

    }

    private void openWebsite() {
        try {
            // Only a non-empty website opens. A value containing "http" anywhere, including https,
            // loads as is; anything else gets the http scheme prefixed. A null merchant throws and
            // the catch ignores it.
            if (merchantSelected.getWebsite() != null && !merchantSelected.getWebsite().equals("")) {
                WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                webviewDialog.setTitle(merchantSelected.getName());
                if (merchantSelected.getWebsite().contains("http")) {
                    webviewDialog.loadPage(merchantSelected.getWebsite());
                } else {
                    webviewDialog.loadPage("http://" + merchantSelected.getWebsite());
                }
                webviewDialog.show();
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_website", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
            }
        } catch (Exception ex) {

        }

    }

    private void doBooking(View view) {
        try {
            // The dialog opens only when booking_request is "1", yet both events are logged on
            // every call. A null outlet makes the second event throw, and the catch drops it.
            if (merchantSelected.getBooking_request() != null && merchantSelected.getBooking_request().equals("1")) {
                BookingRequestDialogNew requestDialog = new BookingRequestDialogNew(getActivity(), currentSelectedOutlet, merchantSelected);
                requestDialog.show();
            }
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "booking_click", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_hotel_booking_submit", "{\"merchant_id\":\"" + currentMerchantID + "\",\"outlet_id\":\"" + currentSelectedOutlet.getId() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);

        } catch (Exception ex) {

        }
    }

    private void doDineInSharing(View view) {
        // Sharing mode flips according to whether the host's share button is visible. Earlier
        // selections are cleared, the controller prepares sharing on the dine-in list, and the
        // rows from index 1 are redrawn to show or hide the checkboxes.
        if (isUserLogin()) {
            if (null != interactionListener.getSharingSelectorBtn() && interactionListener.getSharingSelectorBtn().getVisibility() == View.VISIBLE) {
                recyclerViewOffersAdaptor.setIsSharing(false);
            } else {
                recyclerViewOffersAdaptor.setIsSharing(true);
            }
            if (hashMapSelectedOffersIds != null) {
                hashMapSelectedOffersIds.clear();
            }
            if (selectedPingedOffer != null) {
                selectedPingedOffer.clear();
            }
            merchantController.doSharing(interactionListener.getSharingSelectorBtn(), view, offersItemsList, merchantSelected);
            recyclerViewOffersAdaptor.notifyItemRangeChanged(1, offersItemsList.size());
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_ping_offers", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", true, analyticsCategoryCode, analyticsCategoryIDs);

            if (null != merchantSelected && null != currentSelectedOutlet) {

                String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName();
                GTMController.pushOpenScreenEvent(screenName, "ping_start");

            }
        }
    }

    private void doDeliverySharing(View view) {
        // Same flow as the dine-in variant, but on the delivery list. The redraw count is size
        // minus 1, exactly the rows after the header. The screen name has "delivery" appended
        // without a separator.
        if (isUserLogin()) {
            if (null != interactionListener.getSharingSelectorBtn() && interactionListener.getSharingSelectorBtn().getVisibility() == View.VISIBLE) {
                recyclerViewOffersAdaptor.setIsSharing(false);
            } else {
                recyclerViewOffersAdaptor.setIsSharing(true);
            }
            if (hashMapSelectedOffersIds != null) {
                hashMapSelectedOffersIds.clear();
            }
            if (selectedPingedOffer != null) {
                selectedPingedOffer.clear();
            }
            merchantController.doSharing(interactionListener.getSharingSelectorBtn(), view, deliveryAdaptorsItemsList, merchantSelected);
            recyclerViewOffersAdaptor.notifyItemRangeChanged(1, deliveryAdaptorsItemsList.size() - 1);
            if (null != merchantSelected && null != currentSelectedOutlet) {
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Delivery Merchant Detail", "click_ping_offers", "{\"merchant_id\":\"" + currentMerchantID + "\",\"outlet_id\":\"" + currentSelectedOutlet.getId() + "\"}", true, analyticsCategoryCode, analyticsCategoryIDs);

                String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + "delivery";
                GTMController.pushOpenScreenEvent(screenName, "ping_start");

            }
        }
    }

    private void setBtnShareListener() {
        // The share button sends the count map and the checked offers. merchantSelected and
        // currentSelectedOutlet must be set before a click, because their ids are read without
        // checks.
        if (null != interactionListener.getSharingSelectorBtn()) {
            interactionListener.getSharingSelectorBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    merchantController.doSharingSelected(getActivity(), merchantSelected, hashMapSelectedOffersIds, merchantSelected.getId(), currentSelectedOutlet.getId(), selectedPingedOffer);
                }
            });
        }
    }

    private void showOutletsListDialog() {
        // The select-location event is logged first, even before the merchant loads; in that case
        // only a loading toast appears.
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "select_location", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
        if (merchantSelected != null) {
            try {
                DialogOtherOutlets otherOutlets = new DialogOtherOutlets(getActivity(), merchantSelected.getCategory(), merchantSelected.getOutlets(), merchantSelected.getName(), new DialogOtherOutlets.OnOtherLocationClickListener() {
                    @Override
                    public void onItmeClick(String value, int adapterPosition) {
                        // The dialog index is an index into the merchant's outlet list. The
                        // adaptor and the host both switch to it, logged-in users lose their
                        // sharing state, and makeCareemTimesCalls runs again for the new outlet.
                        currentSelectedOutlet = merchantSelected.getOutlets().get(adapterPosition);
                        recyclerViewOffersAdaptor.setCurrentOutlet(currentSelectedOutlet);
                        interactionListener.setCurrentOutletByIndex(adapterPosition);
                        if (LoginUserInfo.getUserID(getActivity()) != null) {
                            resetSharing();
                        }
                        recyclerViewOffersAdaptor.notifyDataSetChanged();
                        makeCareemTimesCalls();
                        if (currentSelectedOutlet != null && currentSelectedOutlet.getSubCategoriesAnalytics() != null) {
                            subCategoryAnalytics = currentSelectedOutlet.getSubCategoriesAnalytics();
                        }
                        // The outlet choice event is logged only when there is more than one
                        // outlet.
                        if (merchantSelected != null && merchantSelected.getOutlets() != null && merchantSelected.getOutlets().size() > 1) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("merchant_id", "" + merchantSelected.getId());
                                jsonObject.put("outlet_id", "" + merchantSelected.getOutlets().get(adapterPosition).getId());
                            } catch (JSONException ex) {

                            }
                            AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers List", "select_dr_outlet", jsonObject, true, analyticsCategoryCode, analyticsCategoryIDs);
                        }

                    }
                });
                otherOutlets.show();
            } catch (Exception ex) {

            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void doDineInOutletCall() {
        // The call dialog and its event need an outlet with a non-empty telephone; otherwise
        // nothing happens.
        if (null != currentSelectedOutlet && !TextUtils.isEmpty(currentSelectedOutlet.getTelephone())) {
            merchantController.showCallDialog(currentSelectedOutlet.getTelephone());
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_call", false, analyticsCategoryCode, analyticsCategoryIDs);
        }
    }

    protected void showOutletsSelectionPopups(final int position) {
        try {
            // The popup shows the current outlet's name. Its Continue button carries the adaptor
            // position in its tag, and that position is parsed back to an int to open the same
            // offer's redeem dialog. Any failure while building the popup is swallowed.
            dialogOutLetSelection = new Dialog(getActivity(), R.style.dialog_style_simple);
            dialogOutLetSelection.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOutLetSelection.setContentView(R.layout.layout_outlet_selection_popup);
            ((TextView) dialogOutLetSelection.findViewById(R.id.textview_popup_outlet_name)).setText(currentSelectedOutlet.getName());
            dialogOutLetSelection.findViewById(R.id.textview_popup_not).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogOutLetSelection != null) {
                        dialogOutLetSelection.dismiss();
                    }
                }
            });
            TextView tvContinueBtn = dialogOutLetSelection.findViewById(R.id.textview_popup_contniue);
            tvContinueBtn.setTag(position);
            tvContinueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogOutLetSelection != null) {
                        dialogOutLetSelection.dismiss();
                    }
                    if (null != v.getTag()) {
                        int pos = Integer.valueOf(v.getTag().toString().trim());
                        showRedeemDialog(pos);
                    }

                }
            });
            dialogOutLetSelection.show();
        } catch (Exception ex) {

        }
    }

    private void showClearBasketMessage() {
        String msg;
        // The message names the saved basket's merchant and outlet joined by a space. Without an
        // outlet name it falls back to a generic other-outlet string.
        if (modelSavedBasket != null && modelSavedBasket.getOutletName() != null) {
            msg = String.format(Locale.getDefault(), getActivity().getResources().getString(R.string.another_outlet_basket_msg), String.format(Locale.getDefault(), "%s %s", modelSavedBasket.getMerchantName().trim(), modelSavedBasket.getOutletName().trim()));
        } else {
            msg = String.format(Locale.getDefault(), getActivity().getResources().getString(R.string.another_outlet_basket_msg), getActivity().getResources().getString(R.string.another_outlet));
        }
        DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_basket_icon, getActivity().getResources().getString(R.string.start_new_cart), msg, getActivity().getResources().getString(R.string.new_order), getActivity().getResources().getString(R.string.cancel));
        dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
            @Override
            public void onPrimaryBtnClicked() {
                // New order calls clearOnlyBasket, which keeps a saved order id under the user's
                // key. Cancel does nothing, so the stored basket stays flagged.
                clearOnlyBasket();
            }

            @Override
            public void onSecondaryBtnClicked() {

            }
        });
        dialogDeliveryCommonMessage.show();
    }

    private void doDeliveryCall() {
        // The call dialog and events need a non-empty delivery telephone on the outlet.
        if (null != currentSelectedOutlet && !TextUtils.isEmpty(currentSelectedOutlet.getDelivery_telephone())) {
            merchantController.showCallDialog(currentSelectedOutlet.getDelivery_telephone());
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_delivery_call", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false);

            if (null != merchantSelected && null != currentSelectedOutlet) {

                String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + "delivery";
                GTMController.pushOpenScreenEvent(screenName, "order_delivery");

            }

        }
    }

    private void openMenu() {
        try {
            // Only a non-empty PDF URL opens. It is appended to a document viewer URL and loaded
            // in the web dialog. The screen name marks merchants whose has_delivery_offers is
            // "true".
            if (merchantSelected != null && merchantSelected.getPdf_url() != null && !merchantSelected.getPdf_url().equalsIgnoreCase("")) {
                WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                if (merchantSelected.getName() != null) {
                    webviewDialog.setTitle(merchantSelected.getName());
                }
                webviewDialog.loadPage("http://docs.google.com/gview?embedded=true&url=" + merchantSelected.getPdf_url());
                webviewDialog.show();
                if (null != merchantSelected && null != currentSelectedOutlet) {
                    String screenName;

                    if (merchantSelected.getHas_delivery_offers() != null && merchantSelected.getHas_delivery_offers().equals("true")) {
                        screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + " - - delivery + details";
                    } else {
                        screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + "- details";
                    }
                    GTMController.pushOpenScreenEvent(screenName, "details_menu");
                }
            }

            // The branch event is logged even when there is no PDF menu to open.
            logMerchantDetailEvents(EnumBranchAnalytics.VIEW_MERCHANT_MENU.getEventName(), EnumBranchAnalytics.VIEW_MERCHANT_MENU.getDescription());

        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the location spinner uses this listener. merchantSelected must be loaded, because
        // isLastMileDelivery is read without a check.
        if (v.getId() == R.id.spinner_select_location) {
            merchantController.showAddNewLocationDialog(null, merchantSelected, merchantSelected.isLastMileDelivery(), customOutletInfo);
        }
    }

    @SuppressWarnings("unchecked")
    private void setupRecyclerClickListener() {
        // One listener serves every adaptor view and dispatches on view id. The iv_menu_item
        // action row dispatches again on its tag string.
        recyclerViewOffersAdaptor.setOnViewsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_outlet_name) {
                    showOutletsListDialog();
                } else if (v.getId() == R.id.tv_outlet_name_delivery) {
                    showOutletsListDialog();
                } else if (v.getId() == R.id.tv_outlet_selection) {
                    showOutletsListDialog();
                } else if (v.getId() == R.id.rl_offers_mode_selection) {
                    // For cashless merchants this opens the separate dine-in screen rather than
                    // switching lists in place.
                    showCashlessOutletDineInOffers();
                } else if (v.getId() == R.id.tv_hotal_rules) {
                    try {
                        WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                        webviewDialog.setCanceledOnTouchOutside(true);
                        webviewDialog.setTitle(getActivity().getResources().getString(R.string.hotal_rules_of_use));
                        webviewDialog.loadPage(WebservicesLinks.getHotalRulesLinks() + "?language=" + AppPreferences.getSystemLanguage(getActivity()));
                        webviewDialog.show();
                    } catch (Exception ex) {

                    }

                } else if (v.getId() == R.id.ll_uber_booking) {
                    try {
                        // Ride booking needs GPS; isGPSEnabled is called with true. The player
                        // action and both events are logged whether or not GPS is on, and a null
                        // outlet throws into the ignoring catch.
                        if (merchantController.isGPSEnabled(true)) {
                            double latitude = currentSelectedOutlet.getLat();
                            double lngitude = currentSelectedOutlet.getLng();
                            String outlerName = currentSelectedOutlet.getName();
                            merchantController.handleCareemClick(latitude, lngitude, outlerName, getActivity());
                        }

                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("use_uber", getActivity(), "", "" + currentSelectedOutlet.getId(), "" + currentMerchantID, "", null);
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "careem", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                        String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName();
                        GTMController.pushOpenScreenEvent(screenName, "careem");
                    } catch (Exception ex) {

                    }
                } else if (v.getId() == R.id.tv_delivery_offers) {
                    // There are three cases on getIsShowCashLessBackBtn. With 0 and a
                    // cashless-enabled outlet, the merchant container restarts for this outlet and
                    // this activity finishes. With 0, a non-cashless merchant and
                    // has_delivery_offers "true", the list switches in place to delivery. With 1,
                    // this activity simply finishes.
                    if (merchantSelected != null && merchantSelected.getIsShowCashLessBackBtn() == 0 && currentSelectedOutlet != null && currentSelectedOutlet.getIsCashlessEnable() == 1) {
                        ActivityMerchentDetailContainer.startActivity(getActivity(), merchantSelected, currentSelectedOutlet, null, selectedCategory, false);
                        getActivity().finish();
                    } else if (merchantSelected != null && merchantSelected.getIsShowCashLessBackBtn() == 0 && merchantSelected != null && !merchantSelected.isCashlessDelivery() && merchantSelected.getHas_delivery_offers() != null && merchantSelected.getHas_delivery_offers().equals("true")) {
                        isOffLineDeliveryModeSelected = true;
                        // Sharing is reset before the switch so that no check state carries over
                        // into the other list.
                        resetSharing();
                        checkDeliveryHeaderInfoViewChange();
                        recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
                        recyclerViewOffersAdaptor.notifyDataSetChanged();
                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_view_delivery_offer", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false);

                        if (null != merchantSelected && null != currentSelectedOutlet) {

                            String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + "delivery";
                            GTMController.pushOpenScreenEvent(screenName, "view_delivery");
                        }

                    } else if (merchantSelected != null && merchantSelected.getIsShowCashLessBackBtn() == 1) {
                        getActivity().finish();
                    }
                } else if (v.getId() == R.id.tv_dine_in_offers) {
                    // The mode flag changes before the data swap, so position lookups match the
                    // dine-in list from the next tap on.
                    isOffLineDeliveryModeSelected = false;
                    resetSharing();
                    checkDeliveryHeaderInfoViewChange();
                    recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                    recyclerViewOffersAdaptor.notifyDataSetChanged();
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_view_dinein_offer", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false);

                    if (null != merchantSelected && null != currentSelectedOutlet) {

                        String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + "delivery";
                        GTMController.pushOpenScreenEvent(screenName, "view_dine_in");
                    }

                } else if (v.getId() == R.id.rl_container_trip_adv) {
                    if (currentSelectedOutlet != null) {
                        // The review link opens with any app that handles ACTION_VIEW. With none
                        // installed the error is ignored and the events are still logged.
                        if (!TextUtils.isEmpty(currentSelectedOutlet.getTripAdvWebviewLink())) {
                            try {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentSelectedOutlet.getTripAdvWebviewLink())));
                            } catch (ActivityNotFoundException ex) {
                            }
                        }
                        if (merchantSelected != null) {
                            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_read_reviews", "{\"merchant_id\":\"" + merchantSelected.getId() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", true, analyticsCategoryCode, analyticsCategoryIDs);

                            String screenName;

                            if (merchantSelected.getHas_delivery_offers() != null && merchantSelected.getHas_delivery_offers().equals("true")) {
                                screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + "- delivery + details";
                            } else {
                                screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + merchantSelected.getCategory() + " - " + merchantSelected.getName() + " - " + currentSelectedOutlet.getName() + " - details";
                            }
                            GTMController.pushOpenScreenEvent(screenName, "details_read_reviews");
                        }
                    }
                } else if (v.getId() == R.id.tv_email) {
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        // Travel merchants get a subject line from resources; others get an empty
                        // subject. The recipient is added only when an address exists.
                        if (merchantSelected != null && merchantSelected.getCategory() != null && merchantSelected.getCategory().equals("Travel")) {
                            i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.travel_inquery));
                        } else {
                            i.putExtra(Intent.EXTRA_SUBJECT, "");
                        }
                        i.putExtra(Intent.EXTRA_TEXT, "");
                        if (null != merchantSelected && !TextUtils.isEmpty(merchantSelected.getEmail())) {
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{merchantSelected.getEmail()});
                        }
                        getActivity().startActivity(i);
                        if (merchantSelected != null) {
                            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_email", "{\"merchant_id\":\"" + merchantSelected.getId() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                        }
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (v.getId() == R.id.tv_website) {

                    // This repeats the website rule from openWebsite: a value containing "http"
                    // loads as is, and anything else gets the http scheme prefixed.
                    if (merchantSelected != null && merchantSelected.getWebsite() != null && !merchantSelected.getWebsite().equals("")) {
                        WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                        webviewDialog.setTitle(merchantSelected.getName());
                        if (merchantSelected.getWebsite().contains("http")) {
                            webviewDialog.loadPage(merchantSelected.getWebsite());
                        } else {
                            webviewDialog.loadPage("http://" + merchantSelected.getWebsite());
                        }
                        webviewDialog.show();
                        if (merchantSelected != null) {
                            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_website", "{\"merchant_id\":\"" + merchantSelected.getId() + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);
                        }
                    }
                } else if (v.getId() == R.id.iv_menu_item) {
                    // The tag decides the action, and the order of the tests matters:
                    // "booking_merchant" is tested before "booking", because contains("booking")
                    // also matches it. The second tag, compared with SECTION_DELIVERY_OFFERS,
                    // tells delivery from dine-in for call and ping.
                    if (v.getTag().toString().equalsIgnoreCase("call")) {
                        if (v.getTag(R.id.tag_second_value).toString().equalsIgnoreCase(EnumOffersSectionsIDs.SECTION_DELIVERY_OFFERS.toString())) {
                            doDeliveryCall();
                        } else {
                            // Cashless merchants see an explanation dialog first. Its OK button
                            // dials the delivery number, falling back to the main telephone.
                            // Non-cashless merchants go straight to the dine-in call dialog.
                            if (merchantSelected.isCashlessDelivery() && getActivity() != null) {
                                DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_phone, null, getResources().getString(R.string.call_detial_dialoge), getActivity().getResources().getString(R.string.ok), null);
                                dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
                                    @Override
                                    public void onPrimaryBtnClicked() {
                                        if (null != currentSelectedOutlet) {
                                            if (currentSelectedOutlet.getDelivery_telephone() != null) {
                                                merchantController.doCall(currentSelectedOutlet.getDelivery_telephone());
                                            } else if (currentSelectedOutlet.getTelephone() != null) {
                                                merchantController.doCall(currentSelectedOutlet.getTelephone());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSecondaryBtnClicked() {

                                    }
                                });
                                dialogDeliveryCommonMessage.show();
                            } else {
                                doDineInOutletCall();
                            }
                            if (null != currentSelectedOutlet) {
                                AnalyticsEventJsonHandler.logEvent(getActivity(), "Delivery Merchant Detail", "click_call", "{\"merchant_id\":\"" + currentMerchantID + "\",\"outlet_id\":\"" + currentSelectedOutlet.getId() + "\"}", false);
                            }
                        }
                        logMerchantDetailEvents(EnumBranchAnalytics.CALL_MERCHANT.getEventName(), EnumBranchAnalytics.CALL_MERCHANT.getDescription());
                    } else if (v.getTag().toString().contains("web")) {
                        openWebsite();
                    } else if (v.getTag().toString().contains("email")) {
                        doEmail();
                    } else if (v.getTag().toString().contains("ping")) {
                        if (v.getTag(R.id.tag_second_value).toString().equalsIgnoreCase(EnumOffersSectionsIDs.SECTION_DELIVERY_OFFERS.toString())) {
                            doDeliverySharing(v);
                        } else {
                            doDineInSharing(v);
                        }
                    } else if (v.getTag().toString().contains("booking_merchant")) {
                        doBookingMerchant(v);
                    } else if (v.getTag().toString().contains("booking")) {
                        doBooking(v);
                    } else if (v.getTag().toString().contains("invite")) {
                        doInvite(v);
                    } else if (v.getTag().toString().contains("map")) {
                        openMap();
                    } else if (v.getTag().toString().contains("menu")) {
                        openMenu();
                    } else if (v.getTag().toString().equalsIgnoreCase("reorder")) {
                        clickReorder();
                    }
                }

            }
        });

        recyclerViewOffersAdaptor.setOnAdaptorListener(new InterfaceOfferAdaptorListener() {
            @Override
            public void notifyItemsAdded(final List list, final int startIndex) {
                // Additions go into the list that is currently shown, which is then set on the
                // adaptor again. The adaptor's startIndex must be a position in that same list.
                if (isOffLineDeliveryModeSelected) {
                    deliveryAdaptorsItemsList.addAll(startIndex, list);
                    recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
                } else {
                    offersItemsList.addAll(startIndex, list);
                    recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                }
                // The notification is posted to the RecyclerView so it runs after the current
                // pass. The count check skips it if the list has shrunk below startIndex by then.
                recyclerViewMerchantsOffers.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerViewOffersAdaptor.getItemCount() > startIndex) {
                            recyclerViewOffersAdaptor.notifyItemRangeChanged(startIndex, list.size());
                        }
                    }
                });
            }

            @Override
            public void notifyRangeRemoved(final List list, final int startIndex) {
                // Removal is by equality: removeAll drops every element equal to one in the given
                // list.
                if (isOffLineDeliveryModeSelected) {
                    deliveryAdaptorsItemsList.removeAll(list);
                    recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
                } else {
                    offersItemsList.removeAll(list);
                    recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                }
                recyclerViewMerchantsOffers.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerViewOffersAdaptor.getItemCount() > startIndex) {
                            recyclerViewOffersAdaptor.notifyItemRangeRemoved(startIndex, list.size());
                        }
                    }
                });
            }

            @Override
            public void notifyItemChange(int startIndex) {
                if (recyclerViewOffersAdaptor.getItemCount() > startIndex) {
                    recyclerViewOffersAdaptor.notifyItemChanged(startIndex);
                }
            }

            @Override
            public void onExpendViewClicked(boolean isExpended, int position) {
                if (isOffLineDeliveryModeSelected) {
                    // The toggle only applies when the position is inside the list and holds a
                    // separator. Expanding inserts the section's offers from hashMapOffersSegment
                    // just after it; collapsing removes them by equality. Only separators whose
                    // section had an offer list have an entry there.
                    if (deliveryAdaptorsItemsList != null && position < deliveryAdaptorsItemsList.size() && deliveryAdaptorsItemsList.get(position) instanceof ModelOfferTypeSperator) {
                        ModelOfferTypeSperator sperator = (ModelOfferTypeSperator) deliveryAdaptorsItemsList.get(position);
                        sperator.setExpended(isExpended);
                        if (isExpended) {
                            deliveryAdaptorsItemsList.addAll(position + 1, hashMapOffersSegment.get(sperator.getProductSku()));
                            recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
                            recyclerViewOffersAdaptor.notifyItemRangeInserted(position + 1, hashMapOffersSegment.get(sperator.getProductSku()).size());

                        } else {
                            deliveryAdaptorsItemsList.removeAll(hashMapOffersSegment.get(sperator.getProductSku()));
                            recyclerViewOffersAdaptor.setOffersData(deliveryAdaptorsItemsList);
                            recyclerViewOffersAdaptor.notifyItemRangeRemoved(position + 1, hashMapOffersSegment.get(sperator.getProductSku()).size());

                        }

                    }
                } else {
                    if (offersItemsList != null && position < offersItemsList.size() && offersItemsList.get(position) instanceof ModelOfferTypeSperator) {
                        ModelOfferTypeSperator sperator = (ModelOfferTypeSperator) offersItemsList.get(position);
                        sperator.setExpended(isExpended);
                        if (isExpended) {
                            offersItemsList.addAll(position + 1, hashMapOffersSegment.get(sperator.getProductSku()));
                            recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                            recyclerViewOffersAdaptor.notifyItemRangeInserted(position + 1, hashMapOffersSegment.get(sperator.getProductSku()).size());

                        } else {
                            offersItemsList.removeAll(hashMapOffersSegment.get(sperator.getProductSku()));
                            recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                            recyclerViewOffersAdaptor.notifyItemRangeRemoved(position + 1, hashMapOffersSegment.get(sperator.getProductSku()).size());

                        }
                    }
                }
            }

            @Override
            public void onViewMoreAttributesClicked(boolean isExpended, int position) {

                // Only the dine-in list has attributes. Entries from index 2 on are inserted at
                // the given position or removed. For example, three attribute sections give seven
                // entries, of which five are toggled and the first separator and attribute always
                // stay.
                if (!isOffLineDeliveryModeSelected && listAttributes != null && listAttributes.size() > 0) {
                    if (isExpended) {
                        offersItemsList.addAll(position, listAttributes.subList(2, listAttributes.size()));
                        recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                        recyclerViewOffersAdaptor.notifyDataSetChanged();
                    } else {
                        offersItemsList.removeAll(listAttributes.subList(2, listAttributes.size()));
                        recyclerViewOffersAdaptor.setOffersData(offersItemsList);
                        recyclerViewOffersAdaptor.notifyDataSetChanged();
                    }
                }


            }
        });
    }

    private void checkDeliveryHeaderInfoViewChange() {
        // A cashless merchant means a visible deliver-to header. Missing merchant data hides it.
        if (null != merchantSelected && merchantSelected.isCashlessDelivery()) {
            rlDeliveryInfoHeader.setVisibility(View.VISIBLE);
        } else {
            rlDeliveryInfoHeader.setVisibility(View.GONE);
        }
    }

    private void navigateToReorder() {
        // The merchant id is sent as text, and the outlet id is sent only when an outlet is known.
        // The result returns with resultCode REORDER_SUCCESS, which onActivityResult handles
        // whatever the request code.
        Intent intent = new Intent(getActivity(), ActivityReOrder.class);
        intent.putExtra(ActivityReOrder.PARAM_MERCHANT_ID, currentMerchantID + "");
        if (currentSelectedOutlet != null) {
            intent.putExtra(ActivityReOrder.PARAM_OUTLET_ID, currentSelectedOutlet.getId() + "");
        }
        startActivityForResult(intent, ReOrderFragment.REORDER_SUCCESS);
    }

    private void openReorderPopup() {
        // Location and merchant state are checked again with the reorder flag set, so the reorder
        // screen opens only after the header check passes.
        handleOnLocationItemSelection(true);
    }

    private void handleDeliveryMenuParsing() {
        // Each menu section row is followed by its menu rows. For example, sections A with two
        // menus and B with one give A, a1, a2, B, b1 after the placeholder. A null menus list
        // throws and ends the rebuild early.
        if (merchantSelected.getDelivery_section() != null) {
            if (merchantSelected.getDelivery_section().getMenu_section() != null) {
                List<DeliverySectionModel.MenuSection> list = merchantSelected.getDelivery_section().getMenu_section();
                for (int i = 0; i < list.size(); i++) {
                    deliveryAdaptorsItemsList.add(list.get(i));
                    for (int j = 0; j < list.get(i).getMenus().size(); j++) {
                        deliveryAdaptorsItemsList.add(list.get(i).getMenus().get(j));

                    }
                }
            }
        }
    }

    public void clearBasketAndIDs() {
        // Clears everything about the current order: the in-memory id, the per-user stored id, the
        // saved basket and the basket contents. The refresh then reloads the merchant.
        isBasketBelongToOtherOutlet = false;
        orderId = null;
        AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
        modelSavedBasket = null;
        merchantController.clearBasket(hashmapDeliveryItems);
        rlViewBasket.setVisibility(View.GONE);
        notifyRefreshOffers();
    }

    public void clearOnlyBasket() {
        // Unlike clearBasketAndIDs, this keeps the order id, taken from the saved basket when it
        // has one, and writes it back under the per-user key, so an edited order is still tracked
        // after the basket is emptied.
        isBasketBelongToOtherOutlet = false;
        if (modelSavedBasket != null && !TextUtils.isEmpty(modelSavedBasket.getOrderID())) {
            orderId = modelSavedBasket.getOrderID();
        }
        if (orderId != null) {
            AppPreferences.setValueForKey(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()), orderId);
        }
        modelSavedBasket = null;
        merchantController.clearBasket(hashmapDeliveryItems);
        rlViewBasket.setVisibility(View.GONE);
        notifyRefreshOffers();
    }

    private void handleAttributesParsing() {
        // Attributes are built only for non-cashless merchants that have at least one attribute
        // section.
        if (null != merchantSelected && null != merchantSelected.getMerchant_attributes() && !merchantSelected.isCashlessDelivery()) {
            if (merchantSelected.getMerchant_attributes().size() > 0) {
                listAttributes = new ArrayList<>();
                // Each section adds a separator carrying its name, followed by the attribute
                // itself, so entries come in pairs before the additional-info item.
                for (int i = 0; i < merchantSelected.getMerchant_attributes().size(); i++) {
                    ModelMerchantAttributesSeperator separator = new ModelMerchantAttributesSeperator();
                    separator.setTitle(merchantSelected.getMerchant_attributes().get(i).getSection_name());
                    listAttributes.add(separator);
                    listAttributes.add(merchantSelected.getMerchant_attributes().get(i));

                }

                //Additional Info
                ModelMerchantAdditionalInfo additionalInfo = new ModelMerchantAdditionalInfo();
                additionalInfo.setEmail(merchantSelected.getEmail());
                additionalInfo.setWebsite(merchantSelected.getWebsite());
                // The menu link and its title are set only when a non-empty PDF URL exists. The
                // email and website are copied as they are.
                if (merchantSelected.getPdf_url() != null && !merchantSelected.getPdf_url().equals("")) {
                    additionalInfo.setMenuUrl(merchantSelected.getPdf_url());
                    additionalInfo.setMenuTitle(getActivity().getResources().getString(R.string.download_menu));
                }
                listAttributes.add(additionalInfo);


                // The first two entries, a separator and its attribute, go into the list, followed
                // by a collapsed view-more row. The remaining entries wait in listAttributes for
                // onViewMoreAttributesClicked.
                if (listAttributes.size() >= 2) {
                    offersItemsList.addAll(listAttributes.subList(0, 2));
                    ModelViewMoreAttrivutes mModelViewMoreAttrivutes = new ModelViewMoreAttrivutes();
                    mModelViewMoreAttrivutes.setExpended(false);
                    offersItemsList.add(mModelViewMoreAttrivutes);
                } else {
                    offersItemsList.addAll(listAttributes);
                }
            }
        }

    }

    private void handleOffersParsing() {
        // merchantSelected must be set here; it is read without a check, and the rebuild task's
        // catch absorbs a failure.
        List<ModelOffersSectionItem> offersSections = merchantSelected.getOffersSections();

        if (offersSections != null && offersSections.size() > 0) {
            for (ModelOffersSectionItem sectionItem : offersSections) {
                // A pinged section gets "-shared" appended to its sku, so sku "ABC" becomes
                // "ABC-shared". A pinged and an unpinged section with the same sku therefore do
                // not share a map entry. The change is made on the merchant model itself.
                if (sectionItem.is_pinged_section()) {
                    sectionItem.setProduct_sku(sectionItem.getProduct_sku() + "-shared");
                }
                addSegmentHeader(sectionItem.getProduct_sku(), sectionItem.getSection_name(), sectionItem.is_delivery_section());
                ModelOffersSectionItem mainSection = null;
                try {
                    // Each offer gets a clone of its section with the offer list removed, so an
                    // offer carries the section data without a reference back to its siblings. If
                    // cloning fails, the offers get a null section detail.
                    mainSection = (ModelOffersSectionItem) sectionItem.clone();
                    mainSection.setOffers_to_display(null);
                } catch (CloneNotSupportedException ex) {
                }

                if (sectionItem.getOffers_to_display() != null) {
                    for (ModelSectionedOfferItem modelSectionedOfferItem : sectionItem.getOffers_to_display()) {
                        modelSectionedOfferItem.setSectionDetail(mainSection);
                    }
                }
                addLOffersToRespectedList(sectionItem.getProduct_sku(), sectionItem.getOffers_to_display(), sectionItem.is_delivery_section());
            }
        }
        // Non-cashless merchants always end the offer rows with one merchant detail row.
        if (!merchantSelected.isCashlessDelivery()) {
            ModelMerchantDetailItem detailItem = new ModelMerchantDetailItem();
            detailItem.setItemType(ITEM_TYPE_DETAIL);
            offersItemsList.add(detailItem);
        }
    }

    private void addLOffersToRespectedList(String sectionId, List<ModelSectionedOfferItem> offerList, boolean isDeliveryOfferSection) {
        // Every non-null offer list is stored in the segment map. Cashless merchants keep their
        // offers only there. Delivery sections go to the delivery list, and all others go to the
        // dine-in list.
        if (offerList != null) {
            hashMapOffersSegment.put(sectionId, offerList);
            if (isDeliveryOfferSection && !merchantSelected.isCashlessDelivery()) {
                deliveryAdaptorsItemsList.addAll(offerList);
            } else if (!merchantSelected.isCashlessDelivery()) {
                offersItemsList.addAll(offerList);
            }
        }
    }

    private void addSegmentHeader(String sectionId, String sectionTitle, boolean isDeliverySection) {
        // Sections without a title get no separator. Delivery sections of non-cashless merchants
        // go to the delivery list; every other separator goes to the dine-in list, and is marked
        // collapsed for cashless merchants.
        if (sectionTitle != null) {
            ModelOfferTypeSperator separator = new ModelOfferTypeSperator();
            separator.setItemType(ITEM_TYPE_SEPARATOR);
            separator.setProductTitle(sectionTitle);
            separator.setProductSku(sectionId);
            if (isDeliverySection && !merchantSelected.isCashlessDelivery()) {
                deliveryAdaptorsItemsList.add(separator);
            } else {
                if (merchantSelected.isCashlessDelivery()) {
                    separator.setExpended(false);
                }
                offersItemsList.add(separator);
            }
        }
    }

    private void clickReorder() {
        // This uses the same gate as the basket button. A closed merchant gets the cannot-deliver
        // dialog. No usable location, either none or the header still showing the placeholder
        // text, opens the location popup. A visible error header gets the cannot-deliver dialog.
        // Otherwise the location is checked again and reorder opens.
        if (this.merchantSelected != null) {
            if (merchantSelected.getIsOpen() == 0) {
                if (getActivity() != null)
                    new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_loc, null, getActivity().getResources().getString(R.string.unable_to_deliver), getActivity().getResources().getString(R.string.ok), null).show();
            } else {
                if (selectedLocation == null || tvDeliveryLocation.getText().equals(getString(R.string.location))) {
                    if (getActivity() != null)
                        showLocationPopup();
                } else {
                    if (tvDeliveryLocationError.getVisibility() == View.VISIBLE) {
                        if (getActivity() != null)
                            new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_loc, null, getResources().getString(R.string.unable_to_deliver), getActivity().getResources().getString(R.string.ok), null).show();
                    } else {
                        openReorderPopup();
                    }
                }
            }
        }
    }

    private void hitDeliveryLocationApi() {
        // ThreadDeliveryLocationsUpdate is started, and on completion all stored locations are
        // read. After 200 ms the previously chosen location is restored by its saved id. A saved
        // id of 0 means none and goes straight to handleOnLocationItemSelection's fallback.
        new ThreadDeliveryLocationsUpdate(AppClass.getContext(), new OnThreadHandlerListener() {
            @Override
            public void onProcessDone(Context context) {
                super.onProcessDone(context);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    EntertainerDeliveryDatabaseHandler databaseHandler = EntertainerDeliveryDatabaseHandler.getInstance();
                    List deliveryLocations = databaseHandler.getAllObjects(ModelDeliveryLocationItem.class);
                    if (deliveryLocations != null) {
                        selectedDeliveryLocations.addAll(deliveryLocations);
                    }
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long selectedID = AppPreferences.getValueForKey(getActivity(), "delivery_location_id", 0L);
                            if (selectedID == 0) {
                                handleOnLocationItemSelection();
                            } else {

                                if (selectedDeliveryLocations == null) {
                                    handleOnLocationItemSelection();
                                    return;
                                }
                                // The activity and attachment checks run again, because the
                                // fragment can be detached during the 200 ms delay.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                if (!isAdded()) {
                                    return;
                                }

                                for (int i = 0; i < selectedDeliveryLocations.size(); i++) {
                                    // Id 0 never matches. A saved -1, the current-location id,
                                    // only matches a stored row with that id. With no match,
                                    // selectedLocation stays as it was before the header refresh.
                                    if (selectedDeliveryLocations.get(i).getDeliveryLocationID() != 0 && selectedDeliveryLocations.get(i).getDeliveryLocationID() == selectedID) {
                                        if (!TextUtils.isEmpty(selectedDeliveryLocations.get(i).getTitle())) {
                                            tvDeliveryLocation.setText(selectedDeliveryLocations.get(i).getTitle());
                                        } else {
                                            tvDeliveryLocation.setText(selectedDeliveryLocations.get(i).getHome_office_address());
                                        }
                                        selectedLocation = selectedDeliveryLocations.get(i);
                                        break;
                                    }
                                }
                                handleOnLocationItemSelection();
                            }
                        }
                    }, 200);
                } catch (Exception ex) {

                }
            }
        }).start();
    }

    private void handleOnLocationItemSelection() {
        handleOnLocationItemSelection(false);
    }

    private void handleOnLocationItemSelection(final boolean isReOrderCalled) {
        // Decides the deliver-to header. The activity and attachment checks come first because
        // this often runs from delayed posts.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (selectedLocation == null) {
            // With no location, the stored id is reset to 0. When device location is enabled, a
            // current-location item with id -1 is built from the stored device coordinates.
            // Otherwise the header turns red with the error shown.
            AppPreferences.setValueForKey(getActivity(), "delivery_location_id", 0L);
            if (EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {
                selectedLocation = new ModelDeliveryLocationItem();
                selectedLocation.setSectionIdentifier(0);
                selectedLocation.setTitle(getActivity().getResources().getString(R.string.current_location));
                selectedLocation.setLatitude(Float.parseFloat(AppPreferences.getDeviceLatitude(getContext())));
                selectedLocation.setLongitude(Float.parseFloat(AppPreferences.getDeviceLongitude(getContext())));
                selectedLocation.setDeliveryLocationID(-1);
                selectedLocation.setHome_office_address("");
                selectedLocation.setCurrentLocation(true);
                tvDeliveryLocation.setText(getActivity().getString(R.string.cur_location));
            } else {
                // This placeholder text is what clickReorder and the basket button compare against
                // to detect that no location is chosen.
                tvDeliveryLocation.setText(getActivity().getString(R.string.location));
                selectedLocation = null;
                rlDeliveryInfoHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.color_red_dark));
                tvDeliveryLocationError.setVisibility(View.VISIBLE);
            }
        } else {
            // A known location shows its title, or its address when the title is empty. Its id is
            // saved so that hitDeliveryLocationApi can restore it later.
            if (!TextUtils.isEmpty(selectedLocation.getTitle())) {
                tvDeliveryLocation.setText(selectedLocation.getTitle());
            } else {
                tvDeliveryLocation.setText(selectedLocation.getHome_office_address());
            }
            AppPreferences.setValueForKey(getActivity(), "delivery_location_id", selectedLocation.getDeliveryLocationID());
        }

        // Last-mile merchants are judged only by their open flag. For other merchants the
        // controller decides whether the location lies in the delivery region. In both cases a
        // passing check opens the reorder screen when isReOrderCalled is true.
        if (merchantSelected != null && merchantSelected.isLastMileDelivery()) {
            if (merchantSelected.getIsOpen() == 1) {
                rlDeliveryInfoHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.color_delivery));
                tvDeliveryLocationError.setVisibility(View.GONE);
                if (isReOrderCalled) {
                    navigateToReorder();
                }
            } else {
                rlDeliveryInfoHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.color_red_dark));
                tvDeliveryLocationError.setVisibility(View.VISIBLE);
            }
        } else {
            merchantController.handleLocationItemsSelection(merchantSelected, selectedLocation, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return false;
                    }
                    Bundle data = msg.getData();
                    // A message without the isInDeliveryRegion key leaves the header unchanged.
                    // Being in the region is not enough: the merchant must also be open.
                    if (data.containsKey("isInDeliveryRegion")) {
                        if (data.getBoolean("isInDeliveryRegion") && merchantSelected.getIsOpen() == 1) {
                            rlDeliveryInfoHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.color_delivery));
                            tvDeliveryLocationError.setVisibility(View.GONE);
                            if (isReOrderCalled) {
                                navigateToReorder();
                            }
                        } else {
                            rlDeliveryInfoHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.color_red_dark));
                            tvDeliveryLocationError.setVisibility(View.VISIBLE);
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void showLocationPopup() {
        // The add-location dialog opens only when no location is chosen, or when the
        // current-location item has no address yet.
        if (selectedLocation == null || (selectedLocation.isCurrentLocation() && TextUtils.isEmpty(selectedLocation.getHome_office_address()))) {
            merchantController.showAddNewLocationDialog(new DialogDeliveryLocation.OnLocationSelectionForBasket() {
                @Override
                public void onLocationSelected(ModelDeliveryLocationItem addedLocationItem) {
                    // The same last-mile zone and open-state rule as in
                    // deliveryLocationAddedOrUpdated is applied to the picked address.
                    if (merchantSelected != null && merchantSelected.isLastMileDelivery() && addedLocationItem != null) {
                        merchantSelected.setZoneId(addedLocationItem.getZoneId() + "");

                        if (addedLocationItem.isOpen()) {
                            merchantSelected.setIsOpen(1);
                            if (currentSelectedOutlet != null) {
                                currentSelectedOutlet.setOpen("1");
                            }
                        } else {
                            merchantSelected.setIsOpen(0);
                            if (currentSelectedOutlet != null) {
                                currentSelectedOutlet.setOpen("0");
                            }
                        }
                    }

                    // For a current-location item, the picked address details are copied onto it
                    // instead of replacing it, so it keeps id -1 and its current-location flag.
                    // When no location was selected, selectedLocation stays null.
                    if (null != selectedLocation && selectedLocation.isCurrentLocation()) {
                        selectedLocation.setStreet(addedLocationItem.getStreet());
                        selectedLocation.setLatitude(addedLocationItem.getLatitude());
                        selectedLocation.setLongitude(addedLocationItem.getLongitude());
                        selectedLocation.setSpecial_instructions(addedLocationItem.getSpecial_instructions());
                        selectedLocation.setHome_office_address(addedLocationItem.getHome_office_address());
                        selectedLocation.setArea_city(addedLocationItem.getArea_city());

                    }
                    handleOnLocationItemSelection();
                }
            }, merchantSelected, merchantSelected.isLastMileDelivery(), customOutletInfo);
        }
    }

    private void processMerchantResponse() {

        // Runs on every merchant update before the rebuild. The customer block refreshes the
        // stored member info, and the outlet is swapped for the merchant's own object before the
        // adaptor and the share button are updated.
        if (merchantSelected != null && merchantSelected.getCustomer() != null) {
            LoginUserInfo.processMemberInfoJson(merchantSelected.getCustomer(), getActivity());
        }
        setCurrentOutLet();

        if (null != recyclerViewOffersAdaptor) {
            recyclerViewOffersAdaptor.setCurrentOutlet(currentSelectedOutlet);
        }
        if (null != merchantController) {
            if (null != interactionListener) {
                merchantController.resetShareButton(interactionListener.getSharingSelectorBtn(), merchantSelected);

            }
        }
        // The merchant's id wins. The outlet's embedded merchant is the fallback when no merchant
        // was loaded.
        if (merchantSelected != null) {
            currentMerchantID = merchantSelected.getId();
        } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
            currentMerchantID = currentSelectedOutlet.getMerchant().getId();
        }
        makeCareemTimesCalls();
    }

    private void setCurrentOutLet() {
        try {
            // Looks for the outlet with the same id in the new merchant's list and uses that
            // object, copying the old object's sfId onto it. With no match, the old object stays.
            // A null outlet or a null outlet list ends in the swallowed exception.
            long selectedOutletID = currentSelectedOutlet.getId();
            String sFID = currentSelectedOutlet.getSfId();
            for (int i = 0; i < merchantSelected.getOutlets().size(); i++) {
                long outletId = merchantSelected.getOutlets().get(i).getId();
                if (outletId == selectedOutletID) {
                    currentSelectedOutlet = merchantSelected.getOutlets().get(i);
                    currentSelectedOutlet.setSfId(sFID);
                    if (currentSelectedOutlet != null && currentSelectedOutlet.getSubCategoriesAnalytics() != null) {
                        subCategoryAnalytics = currentSelectedOutlet.getSubCategoriesAnalytics();
                    }
                    break;
                }
            }
        } catch (Exception ex) {

        }

    }

    private void doBookingMerchant(View view) {

        try {
            // Only a non-null booking link opens. A link containing "http" loads as is; anything
            // else gets the http scheme prefixed. The event after the try is logged on every call.
            if (merchantSelected.getBooking_link() != null) {
                WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                if (merchantSelected.getName() != null) {
                    webviewDialog.setTitle(merchantSelected.getName());
                }
                if (merchantSelected.getBooking_link().contains("http")) {
                    webviewDialog.loadPage(merchantSelected.getBooking_link());
                } else {
                    webviewDialog.loadPage("http://" + merchantSelected.getBooking_link());
                }
                webviewDialog.show();
            }
        } catch (Exception ex) {

        }
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "new_booking_click", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false, analyticsCategoryCode, analyticsCategoryIDs);

    }

    private void resetSharing() {
        // Sharing is cleared on both lists and the selection maps are emptied, so a mode or outlet
        // switch leaves no checked offers in either list.
        recyclerViewOffersAdaptor.setIsSharing(false);
        merchantController.resetSharing(interactionListener.getSharingSelectorBtn(), offersItemsList);
        merchantController.resetSharing(interactionListener.getSharingSelectorBtn(), deliveryAdaptorsItemsList);
        if (hashMapSelectedOffersIds != null) {
            hashMapSelectedOffersIds.clear();
        }
        if (selectedPingedOffer != null) {
            selectedPingedOffer.clear();
        }
    }

    private void makeCareemTimesCalls() {
        // Controlled by the is_careen_enabled_for_location app setting, where the default 1 means
        // on. Only non-cashless merchants request. If the merchant's category is missing or
        // "Travel", the outlet's embedded merchant category is checked instead.
        if (AppSettingsPreference.getIntegerValueForKey("is_careen_enabled_for_location", 1) == 1) {
            try {
                if (merchantSelected != null && !merchantSelected.isCashlessDelivery()) {
                    if (currentSelectedOutlet != null && merchantSelected.getCategory() != null && !merchantSelected.getCategory().equals("Travel")) {
                        merchantController.makeCareemTimeRequest();
                    } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null && currentSelectedOutlet.getMerchant().getCategory() != null && !currentSelectedOutlet.getMerchant().getCategory().equals("Travel")) {
                        merchantController.makeCareemTimeRequest();
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onCareemTimesLoaded(Object careemTimeResponse) {
        // Responses of any other type are ignored. The times go through orderCareenTime before the
        // adaptor shows them. With at least one time, a price is requested for the first entry's
        // product at the outlet's coordinates, under the same category rule as
        // makeCareemTimesCalls.
        if (careemTimeResponse != null && careemTimeResponse instanceof CareemTimeResponse) {
            CareemTimeResponse timeResponse = (CareemTimeResponse) careemTimeResponse;
            merchantController.orderCareenTime(timeResponse);
            recyclerViewOffersAdaptor.onCareemTimeLoaded(timeResponse);
            if (timeResponse.getTimes().size() > 0) {
                if (currentSelectedOutlet != null && merchantSelected != null && merchantSelected.getCategory() != null && !merchantSelected.getCategory().equals("Travel")) {
                    merchantController.makeCareemPriceRequest(currentSelectedOutlet.getLat(), currentSelectedOutlet.getLng(), timeResponse.getTimes().get(0).getProduct_id() + "");
                } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null && currentSelectedOutlet.getMerchant().getCategory() != null && !currentSelectedOutlet.getMerchant().getCategory().equals("Travel")) {
                    merchantController.makeCareemPriceRequest(currentSelectedOutlet.getLat(), currentSelectedOutlet.getLng(), timeResponse.getTimes().get(0).getProduct_id() + "");
                }
            }
        }
    }

    @Override
    public void onCareemPriceLoaded(CareemPriceResponse mCareemPriceResponse) {
        recyclerViewOffersAdaptor.onCareemPriceLoaded(mCareemPriceResponse);
    }

    @SuppressWarnings("unchecked")
    private void showRedeemDialog(int adapterPosition) {
        try {
            ModelSectionedOfferItem modelSectionedOfferItem;
            // The position indexes the shown list, and the row is cast to an offer. Any other row
            // type throws, and the catch then shows nothing.
            if (isOffLineDeliveryModeSelected) {
                modelSectionedOfferItem = (ModelSectionedOfferItem) deliveryAdaptorsItemsList.get(adapterPosition);
            } else {
                modelSectionedOfferItem = (ModelSectionedOfferItem) offersItemsList.get(adapterPosition);
            }
            OfferDetailPopup offerDetailPopup = new OfferDetailPopup(getActivity());
            offerDetailPopup.setOfferDetailInfo(merchantSelected, currentSelectedOutlet, modelSectionedOfferItem);
            // The position is handed to the popup so that an offline redemption can update that
            // exact row afterwards.
            offerDetailPopup.setOfferPositionForOfflineRedemption(adapterPosition);
            offerDetailPopup.setOnDoneButtonClickedListener(new InterfacePopupRedeemListener() {
                @Override
                public void onDoneSuccessBtnClicked(ModelSectionedOfferItem modelSectionedOfferItem, long tag, CustomerInfo mCustomerInfo, String rateRestauantMessage, String rateDeliveryMessage) {
                    try {
                        sharingDialog = new SavingCongratulationDialog(getActivity(), FragmentMerchantOffers.this, currentSelectedOutlet, modelSectionedOfferItem, merchantSelected, mCustomerInfo, rateRestauantMessage, rateDeliveryMessage);
                        sharingDialog.show();
                    } catch (Exception ex) {

                    }
                    // Member info is refreshed from the merchant's customer block after a
                    // successful redemption.
                    if (merchantSelected != null && merchantSelected.getCustomer() != null) {
                        LoginUserInfo.processMemberInfoJson(merchantSelected.getCustomer(), getActivity());
                    }
                }

                @Override
                public void onOfflineOfferRedeemed(int position, ModelSectionedOfferItem modelSectionedOfferItem) {
                    // The row is marked redeemed only in delivery mode, only when the position is
                    // inside the list and past the header, and only when it still holds the same
                    // offer id, in case the list changed while the popup was open.
                    if (isOffLineDeliveryModeSelected && deliveryAdaptorsItemsList != null && deliveryAdaptorsItemsList.size() > position && modelSectionedOfferItem != null && position > 0) {
                        if (deliveryAdaptorsItemsList.get(position) instanceof ModelSectionedOfferItem) {
                            ModelSectionedOfferItem modelSectionedOfferItemCur = (ModelSectionedOfferItem) deliveryAdaptorsItemsList.get(position);
                            if (modelSectionedOfferItemCur.getOffer_id() == modelSectionedOfferItem.getOffer_id()) {
                                modelSectionedOfferItemCur.setRedeemability(REDEEM_TYPE_REDEEMED);
                                modelSectionedOfferItemCur.setSub_detail_label(getActivity().getResources().getString(R.string.already_redeemd));
                                recyclerViewOffersAdaptor.notifyItemChanged(position);
                            }
                        }
                    }
                }

                @Override
                public void onDoYahalaTravelRedemption(ModelSectionedOfferItem offerItem) {
                    if (merchantController != null && offerItem.isRequiredBooking()) {
                        merchantController.showYahalaTravelOfferRedemption(currentSelectedOutlet, merchantSelected);
                    }
                }

                @Override
                public void onDoShowAndGoOfferRedemption(ModelSectionedOfferItem offerItem) {

                }

                @Override
                public void onDoMerlinRedemption(ModelSectionedOfferItem offerSelected) {
                    if (merchantController != null) {
                        merchantController.showMerlinOfferRedemption(offerSelected, currentSelectedOutlet);
                    }
                }

                @Override
                public void onDoYahalaRedemption(ModelSectionedOfferItem offerSelected) {
                    if (merchantController != null) {
                        merchantController.showYahalaOfferRedemption(merchantSelected);
                    }
                }

                @Override
                public void onRegisterCallStateListenerDeliverySync() {
                    if (merchantController != null) {
                        merchantController.registerCallStateListener();
                    }
                }

                @Override
                public void onRefreshMerchant() {
                    // Reloads the merchant through the host and shows loading until
                    // notifyOffersUpdates clears it. interactionListener must be set.
                    interactionListener.reloadMerchantData();
                    recyclerViewOffersAdaptor.notifyLoadingResult(true);
                }

                @Override
                public void onPurchaseBtnClicked(ModelSectionedOfferItem offerSelected) {
                    openProductsList(offerSelected);
                }
            });
            offerDetailPopup.show();
        } catch (Exception ex) {

        }
    }

    private void openProductsList(ModelSectionedOfferItem offerSelected) {
        // Builds an app deep link from string resources. A purchase product id above 0 targets
        // product detail with that id, for example product_id=123. Otherwise the products list
        // opens. A missing handler is ignored.
        if (offerSelected != null && offerSelected.getSectionDetail() != null && offerSelected.getSectionDetail().getPurchase_product_id() > 0) {
            try {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s?product_id=%s", getActivity().getResources().getString(R.string.app_scheme), getActivity().getResources().getString(R.string.productdetail_deeplink), "" + offerSelected.getSectionDetail().getPurchase_product_id()))));
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            try {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s", getActivity().getResources().getString(R.string.app_scheme), getActivity().getResources().getString(R.string.productslist_deeplink)))));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the last savings dialog first.
        if (sharingDialog != null) {
            sharingDialog.onActivityResult(requestCode, resultCode, data);
        }
        // The REORDER_SUCCESS result code is checked whatever the request code. The host receives
        // the preselected items only when the extra is present.
        if (resultCode == ReOrderFragment.REORDER_SUCCESS) {
            ELog.logDebug("REORDER_SUCCESS");
            if (data != null && interactionListener != null && data.hasExtra("items_preselected")) {
                interactionListener.onReorderSuccess(data.getParcelableArrayListExtra("items_preselected"));
            }

        }
        if (requestCode == ORDER_STATUS_REQUEST_CODE) {
            if (getActivity() != null && getActivity().getIntent() != null) {
                // Turning the reorder extra off stops verifyReorderData from saving the reorder
                // basket again on the next reload.
                getActivity().getIntent().putExtra("reorder", false);
            }
            setupFab();
            // A "canceled" status clears everything. An "edited" status keeps the basket bar,
            // stores the returned order id and restarts the cancellation monitor with the idle
            // timer in milliseconds, for example 120 seconds as 120000. Any other result,
            // including a cancelled activity, clears the basket and ids.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("status") && data.getStringExtra("status").equalsIgnoreCase("canceled")) {
                clearBasketAndIDs();
            } else if (resultCode == Activity.RESULT_OK && data.hasExtra("status") && data.getStringExtra("status").equalsIgnoreCase("edited")) {
                rlViewBasket.setVisibility(View.VISIBLE);
                orderId = data.getStringExtra("order_id");
                if (orderId != null) {
                    AppPreferences.setValueForKey(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()), orderId);
                }
                if (merchantSelected != null && currentSelectedOutlet != null) {
                    merchantController.startOrderCancellationMonitor(merchantSelected.getEditOrderIdleTimerValue() * 1000, orderId, merchantSelected.getId() + "", currentSelectedOutlet.getId() + "");
                } else if (merchantSelected != null) {
                    merchantController.startOrderCancellationMonitor(merchantSelected.getEditOrderIdleTimerValue() * 1000, orderId, merchantSelected.getId() + "", null);
                }
            } else {
                clearBasketAndIDs();
            }
        }
    }

    private void setupFab() {
        // With no cached pending orders, it refreshes first and shows the button once the refresh
        // completes. With orders but no button showing, it shows the button at once. Otherwise it
        // only refreshes. The host's setupFab is used while the activity is alive, and the
        // controller's showFAB otherwise.
        if (ControllerPendingOrders.getInstance().getOrdersCount() == 0) {
            ControllerPendingOrders.getInstance().refreshData(new ControllerPendingOrders.OnDataRefreshed() {
                @Override
                public void onDataRefreshed() {
                    if (interactionListener != null && getActivity() != null && !getActivity().isFinishing()) {
                        interactionListener.setupFab();
                    } else {
                        ControllerPendingOrders.getInstance().showFAB();
                    }
                }
            });
        } else if (!ControllerPendingOrders.getInstance().isFabDisplaying()) {
            if (interactionListener != null && getActivity() != null && !getActivity().isFinishing()) {
                interactionListener.setupFab();
            } else {
                ControllerPendingOrders.getInstance().showFAB();
            }

        } else {
            ControllerPendingOrders.getInstance().refreshData(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The open event is logged again each time the fragment becomes visible, once a merchant
        // id is known.
        if (!hidden && currentMerchantID != 0) {
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "Open", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", true, analyticsCategoryCode, analyticsCategoryIDs);

        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The basket is saved only when it has items and the basket bar is visible, which holds
        // after a restore or an add. hashmapDeliveryItems and rlViewBasket must exist, which
        // onViewCreated ensures.
        if (hashmapDeliveryItems.size() > 0 && rlViewBasket.getVisibility() == View.VISIBLE) {
            merchantController.saveBasket(orderId, merchantSelected, currentSelectedOutlet, hashmapDeliveryItems);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the call-state listener, then saves the basket under the same rule as
        // onPause, covering a destroy that was not preceded by a save.
        if (null != merchantController) {
            merchantController.unRegisterCallStateListener();
            if (hashmapDeliveryItems.size() > 0 && rlViewBasket.getVisibility() == View.VISIBLE) {
                merchantController.saveBasket(orderId, merchantSelected, currentSelectedOutlet, hashmapDeliveryItems);
            }
        }
        super.onDestroy();
    }

    /**
     * Hands the finished lists to notifyOffersUpdates on the Looper thread.
     */
    private class HandlerOffersUpdate implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            notifyOffersUpdates();
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    }

    private void setDeliveryViewsListener() {
        rlViewBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same gate as clickReorder. On success the basket opens only when the
                // merchant has a cart URL. The add-basket event is logged on every click once a
                // merchant is loaded.
                if (merchantSelected != null) {
                    if (merchantSelected.getIsOpen() == 0) {
                        if (getActivity() != null)
                            new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_loc, null, getActivity().getResources().getString(R.string.unable_to_deliver), getActivity().getResources().getString(R.string.ok), null).show();
                    } else {
                        if (selectedLocation == null || tvDeliveryLocation.getText().equals(getString(R.string.location))) {
                            if (getActivity() != null)
                                showLocationPopup();
                        } else {
                            if (tvDeliveryLocationError.getVisibility() == View.VISIBLE) {
                                if (getActivity() != null)
                                    new DialogDeliveryCommonMessage(getActivity(), R.drawable.ic_loc, null, getActivity().getResources().getString(R.string.unable_to_deliver), getActivity().getResources().getString(R.string.ok), null).show();
                            } else {
                                if (!TextUtils.isEmpty(merchantSelected.getdCartUrl()))
                                    goToBasket();
                            }
                        }
                    }

                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Delivery Merchant Detail", "click_add_basket", false);

                }
            }
        });
    }


    /**
     * Shows basket totals sent by the controller. total_items sets the count and the bar's
     * visibility. total_price sets the label: 0 clears it, a currency "X" with 45.5 shows "X
     * 45.50", and without a currency the value is cast to int, so 45.9 shows 45.
     */
    public class HandlerBasketPriceUpdate implements Handler.Callback {
        private OnDeliveryItemsProcessedListener onDeliveryItemsProcessedListener;

        HandlerBasketPriceUpdate() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();

            if (data != null) {
                int totalCount = data.getInt("total_items");
                tvDeliveryItemsTotalCount.setText(String.valueOf(totalCount));

                if (totalCount > 0)
                    rlViewBasket.setVisibility(View.VISIBLE);
                else
                    rlViewBasket.setVisibility(View.GONE);

                selectedDeliveryItemsTotalPrice = data.getDouble("total_price");

                if (selectedDeliveryItemsTotalPrice == 0) {
                    tvDeliveryItemsTotalPrice.setText("");
                } else {
                    if (merchantSelected.getOutletCurrency() != null) {
                        tvDeliveryItemsTotalPrice.setText(String.valueOf(String.format(Locale.getDefault(), "%s %.2f", merchantSelected.getOutletCurrency(), selectedDeliveryItemsTotalPrice)));

                    } else {
                        tvDeliveryItemsTotalPrice.setText(String.valueOf((int) selectedDeliveryItemsTotalPrice));
                    }
                }

                // Only the first key present among added, removed and updated is reported, to the
                // listener set for this change.
                if (onDeliveryItemsProcessedListener != null) {
                    if (data.containsKey("added_item")) {
                        onDeliveryItemsProcessedListener.itemAddedToBasket((ModelDeliveryMenuProductItem) data.getSerializable("added_item"));
                    } else if (data.containsKey("removed_item")) {
                        onDeliveryItemsProcessedListener.itemRemovedFromBasket((ModelDeliveryMenuProductItem) data.getSerializable("removed_item"));
                    } else if (data.containsKey("updated_item")) {
                        onDeliveryItemsProcessedListener.itemUpdatedInBasket((ModelDeliveryMenuProductItem) data.getSerializable("updated_item"));
                    }
                }
            }
            return true;
        }

        /**
         * Replaces the listener. notifyOffersUpdates clears it on the field instance, and each
         * adaptor change sets its own.
         */
        void setCallBack(OnDeliveryItemsProcessedListener callBack) {
            this.onDeliveryItemsProcessedListener = callBack;
        }
    }

    private void setupRecyclerChecksListener() {
        recyclerViewOffersAdaptor.setCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    // The position tag indexes the shown list. Checking adds one share for the
                    // offer only while shares used plus shares selected stay below the maximum.
                    // With 3 used, 1 selected and a maximum of 5, 3+1 < 5 allows it; with 4 used,
                    // the check is undone and an error is shown.
                    int position = Integer.valueOf(compoundButton.getTag(R.id.tag_second_value).toString());
                    ModelSectionedOfferItem sectionedOfferItem;
                    if (isOffLineDeliveryModeSelected) {
                        sectionedOfferItem = (ModelSectionedOfferItem) deliveryAdaptorsItemsList.get(position);
                    } else {
                        sectionedOfferItem = (ModelSectionedOfferItem) offersItemsList.get(position);
                    }
                    if (b) {
                        sectionedOfferItem.setIsShareChecked(1);
                    } else {
                        sectionedOfferItem.setIsShareChecked(0);
                    }
                    long offerId = sectionedOfferItem.getOffer_id();
                    if (sectionedOfferItem.getIsShareChecked() == 1) {
                        int itemsCount = merchantController.getSelectedOffersCounts(hashMapSelectedOffersIds);

                        if (merchantSelected.getCustomer().getTotal_shares() + itemsCount < merchantSelected.getCustomer().getMax_number_allowed_shares()) {
                            if (hashMapSelectedOffersIds.containsKey(offerId)) {
                                hashMapSelectedOffersIds.put(offerId, hashMapSelectedOffersIds.get(offerId) + 1);
                                selectedPingedOffer.add(sectionedOfferItem);
                            } else {
                                hashMapSelectedOffersIds.put(offerId, 1);
                                selectedPingedOffer.add(sectionedOfferItem);
                            }
                        } else {
                            compoundButton.setChecked(false);
                            new DialogCommonError(getActivity(), getActivity().getResources().getString(R.string.you_cant_share_more)).show();
                        }
                    } else {
                        // Unchecking decrements the offer's count. An offer that was never counted
                        // is recorded as 0.
                        if (hashMapSelectedOffersIds.containsKey(offerId)) {
                            hashMapSelectedOffersIds.put(offerId, hashMapSelectedOffersIds.get(offerId) - 1);
                            selectedPingedOffer.remove(sectionedOfferItem);
                        } else {
                            hashMapSelectedOffersIds.put(offerId, 0);
                            selectedPingedOffer.remove(sectionedOfferItem);
                        }
                    }
                } catch (Exception ex) {

                }
                // The share button values are refreshed after every change, even when the try
                // failed part-way through.
                int itemsCount = merchantController.getSelectedOffersCounts(hashMapSelectedOffersIds);
                if (null != merchantController) {
                    merchantController.setShareButtonValues(interactionListener.getSharingSelectorBtn(), merchantSelected, itemsCount);
                }

            }
        });
    }

    private void setupRecyclerItemClickListener() {
        recyclerViewMerchantsOffers.getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView recyclerView) {
                // Only offer rows react. In sharing mode a tap on a pingable offer toggles the
                // checkbox stored in the row's tag, which then goes through the check listener.
                if (recyclerViewOffersAdaptor.getItemViewType(position) == ITEM_TYPE_OFFER) {
                    if (recyclerViewOffersAdaptor.getIsSharing()) {
                        ModelSectionedOfferItem offerItem;

                        if (isOffLineDeliveryModeSelected) {
                            offerItem = (ModelSectionedOfferItem) deliveryAdaptorsItemsList.get(position);
                        } else {
                            offerItem = (ModelSectionedOfferItem) offersItemsList.get(position);
                        }
                        if (offerItem.getIs_pingable()) {
                            Object view1 = view.getTag(R.id.offer_check_box_tag);
                            if (view1 != null) {
                                AppCompatCheckBox checkBox = (AppCompatCheckBox) view1;
                                checkBox.setChecked(!checkBox.isChecked());
                            }
                        }

                    } else {
                        try {
                            ModelSectionedOfferItem offerItem;
                            if (isOffLineDeliveryModeSelected) {
                                offerItem = (ModelSectionedOfferItem) deliveryAdaptorsItemsList.get(position);
                            } else {
                                offerItem = (ModelSectionedOfferItem) offersItemsList.get(position);
                            }
                            boolean isLoggedIn = isUserLogin();
                            // A redeemable, unpinged offer with a burn value above 0 and top-up
                            // allowed goes to buy-back. A balance below the burn value, such as 50
                            // against 80, takes the no-balance flow; otherwise the buy-back flow
                            // runs. All other offers open the offer display for non-cashless
                            // merchants.
                            if (merchantSelected != null && isLoggedIn && merchantSelected.getCustomer() != null && offerItem.getRedeemability() == 1 && !offerItem.is_pinged() && offerItem.getSmiles_burn_value() > 0 && merchantSelected.getSmiles_total_balance() < offerItem.getSmiles_burn_value() && offerItem.is_topup_offer_allowed()) {
                                merchantController.handleBuyBackOfferNoBalance(offerItem, merchantSelected);
                            } else if (merchantSelected != null && isLoggedIn && merchantSelected.getCustomer() != null && offerItem.getRedeemability() == 1 && !offerItem.is_pinged() && offerItem.getSmiles_burn_value() > 0 && merchantSelected.getSmiles_total_balance() >= offerItem.getSmiles_burn_value() && offerItem.is_topup_offer_allowed()) {
                                merchantController.handleBuyBackOffer(offerItem, merchantSelected);
                            } else {
                                if (isLoggedIn && !merchantSelected.isCashlessDelivery()) {
                                    handleOfferDisplay(position);
                                }
                            }

                        } catch (Exception ex) {
                            // Any exception, such as a missing customer or a failed cast, falls
                            // back to the normal offer display.
                            handleOfferDisplay(position);
                        }

                    }
                }
            }
        }));
    }

    private void setupRecyclerDeliveryItemsChangeListener() {
        recyclerViewOffersAdaptor.setOnDeliveryItemsChangeListener(new OnDeliveryItemsSelectionChangeListener() {
            @Override
            public HashMap<String, ModelDeliveryItemBasket> getBasketHashMap() {
                // Returns the live map, so the adaptor reads and changes the same basket that this
                // fragment saves and shows.
                return hashmapDeliveryItems;
            }

            @Override
            public void handleBasketChange(ModelDeliveryMenuProductItem menuItem, OnDeliveryItemsProcessedListener processedListener, int step) {
                if (handlerBasketPriceUpdate == null) {
                    handlerBasketPriceUpdate = new HandlerBasketPriceUpdate();
                }
                // Each change gets a fresh Handler around the shared HandlerBasketPriceUpdate,
                // carrying this change's listener. While an order is being edited, each change
                // restarts the cancellation monitor with the idle timer in milliseconds, without
                // an outlet id when none is known.
                handlerBasketPriceUpdate.setCallBack(processedListener);
                merchantController.handleBasketChange(new Handler(handlerBasketPriceUpdate), menuItem, hashmapDeliveryItems, step);
                if (orderId != null && merchantSelected != null && currentSelectedOutlet != null) {
                    merchantController.startOrderCancellationMonitor(merchantSelected.getEditOrderIdleTimerValue() * 1000, orderId, merchantSelected.getId() + "", currentSelectedOutlet.getId() + "");

                } else if (orderId != null && merchantSelected != null) {
                    merchantController.startOrderCancellationMonitor(merchantSelected.getEditOrderIdleTimerValue() * 1000, orderId, merchantSelected.getId() + "", null);
                }
            }

            @Override
            public boolean hasSameOutletBasketIdentity() {
                // True means the stored basket belongs to another outlet. The start-new-cart
                // prompt is shown at the same time.
                if (isBasketBelongToOtherOutlet) {
                    showClearBasketMessage();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void goToBasket() {
        if (merchantSelected != null) {
            // Without a usable location, the add-location dialog opens first and the basket is not
            // opened from its callback. With a location, a new basket opens directly, while an
            // existing order id is checked for its status first.
            if (selectedLocation == null || (selectedLocation.isCurrentLocation() && TextUtils.isEmpty(selectedLocation.getHome_office_address()))) {
                merchantController.showAddNewLocationDialog(new DialogDeliveryLocation.OnLocationSelectionForBasket() {
                    @Override
                    public void onLocationSelected(ModelDeliveryLocationItem addedLocationItem) {
                        if (merchantSelected != null && merchantSelected.isLastMileDelivery() && addedLocationItem != null) {
                            merchantSelected.setZoneId(addedLocationItem.getZoneId() + "");
                            if (addedLocationItem.isOpen()) {
                                merchantSelected.setIsOpen(1);
                                if (currentSelectedOutlet != null) {
                                    currentSelectedOutlet.setOpen("1");
                                }
                            } else {
                                merchantSelected.setIsOpen(0);
                                if (currentSelectedOutlet != null) {
                                    currentSelectedOutlet.setOpen("0");
                                }
                            }
                        }

                        if (null != selectedLocation && selectedLocation.isCurrentLocation()) {
                            selectedLocation.setStreet(addedLocationItem.getStreet());
                            selectedLocation.setLatitude(addedLocationItem.getLatitude());
                            selectedLocation.setLongitude(addedLocationItem.getLongitude());
                            selectedLocation.setSpecial_instructions(addedLocationItem.getSpecial_instructions());
                            selectedLocation.setHome_office_address(addedLocationItem.getHome_office_address());
                            selectedLocation.setArea_city(addedLocationItem.getArea_city());

                        }
                        handleOnLocationItemSelection();
                    }
                }, merchantSelected, merchantSelected.isLastMileDelivery(), customOutletInfo);
            } else {
                if (TextUtils.isEmpty(orderId)) {
                    merchantController.showBasket(orderId, hashmapDeliveryItems, merchantSelected, currentSelectedOutlet, selectedDeliveryItemsTotalPrice, selectedLocation);
                } else {
                    merchantController.checkOrderStatus(orderId);
                }
            }
        }
    }

    private void checkIfShowOutletsSelection() {
        // Opens the outlet list automatically, once, for multi-outlet merchants that are featured
        // ("1" or "true"), or when the arguments asked for it. The argument is removed so that it
        // is not read again.
        if (!isAlreadyLocationsDisplayed && merchantSelected != null && merchantSelected.getOutlets() != null && merchantSelected.getOutlets().size() > 1) {
            if (merchantSelected.isFeatured() != null && (merchantSelected.isFeatured().equals("1") || merchantSelected.isFeatured().equalsIgnoreCase("true"))) {
                isAlreadyLocationsDisplayed = true;
                showOutletsListDialog();
            } else if (getArguments() != null && getArguments().containsKey("isShowOutletSelection") && getArguments().getBoolean("isShowOutletSelection")) {
                isAlreadyLocationsDisplayed = true;
                showOutletsListDialog();
                getArguments().remove("isShowOutletSelection");
            }
        }
    }

    private void showCashlessOutletDineInOffers() {
        if (merchantSelected != null) {
            // The cashless delivery params are cleared on the merchant object that this fragment
            // also uses, before it is handed to the dine-in container.
            merchantSelected.setCashlessDeliveryParams(null);
        }
        ActivityMerchentDetailContainerNonDC.startActivity(getActivity(), merchantSelected, currentSelectedOutlet, selectedCategory, null, true);
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_view_dinein_offer", "{\"merchant_id\":\"" + currentMerchantID + "\",\"sub_category\":\"" + subCategoryAnalytics + "\"}", false);
    }

    private void logBookTableEvent() {
        try {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put(EnumEventNames.PRODUCT_SKU.getEventNames(), "");
            eventParams.put(EnumEventNames.PRODUCT_NAME.getEventNames(), "");
            if (merchantSelected != null && !TextUtils.isEmpty(merchantSelected.getName())) {
                eventParams.put(EnumEventNames.MERCHANT_NAME.getEventNames(), "");
            }
            eventParams.put(EnumEventNames.MERCHANT_OUTLET_NAME.getEventNames(), "");
            eventParams.put(EnumEventNames.MERCHANT_CATEGORY.getEventNames(), EntertainerConstants.getCatergoryNameByType(getActivity(), selectedCategory).trim());
            EntertainerAnalytics.INSTANCE.logCustomEvents(EnumEventDescriptionName.RESERVATION.getEventName(), EnumEventDescriptionName.RESERVATION.getEventDescription(), eventParams, EnumScreenNames.MERCHANT_DETAILS.getScreenNames(), getActivity());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (currentSelectedOutlet != null) {
                HashMap<String, String> eventValues = new HashMap<>();
                eventValues.put("userID", LoginUserInfo.getUserID(getActivity()));
                eventValues.put("Category", EntertainerConstants.getCatergoryNameByType(getActivity(), selectedCategory).trim());
                eventValues.put("Outlet ID", "" + currentSelectedOutlet.getId());
                eventValues.put("Merchant ID", "" + currentMerchantID);

                if (merchantSelected != null && merchantSelected.getName() != null) {
                    eventValues.put("Merchant Name", merchantSelected.getName());
                } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant_name() != null) {
                    eventValues.put("Merchant Name", currentSelectedOutlet.getMerchant_name());
                }

                BranchAnalyticsHandler.INSTANCE.logCustomEvent(getActivity(), "book_table", "Book a Table", eventValues);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
