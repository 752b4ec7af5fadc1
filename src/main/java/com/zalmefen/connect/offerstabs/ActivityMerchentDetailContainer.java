/*
 * Shows one merchant's offers by hosting a FragmentMerchantOffers in a frame and filling it from a
 * merchant-detail API call. onCreate reads the intent extras, binds the views, loads the merchant
 * detail and then parses any deep-link URI. Each successful response goes through
 * handleOutletsAdiResponse, which merges values held locally (pre-selected products, zone id,
 * cashless delivery params, the featured flag) into the fetched merchant and then either creates
 * the fragment or pushes the new merchant into the one that exists. The fields
 * currentSelectedOutlet, selectedMerchant and isShowDelivery are shared by all these steps and
 * decide which branch runs. A local broadcast and reloadMerchantData re-run the same load,
 * favourites are checked on a worker thread, and the static startActivity overloads write the
 * extras that getIntentData reads back.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.ActivityMerchentDetailContainerNonDC;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.enums.EnumOffersSectionsIDs;
import com.zalmefen.connect.delivery.fargments.FragmentMerchantOffers;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.interfaces.OnInteractionMerchantListener;
import com.zalmefen.connect.delivery.models.AddedProductsItem;
import com.zalmefen.connect.delivery.models.ModelOfferListTabItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchentApiResponce;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Container Activity containing FragmentMerchantOffers in it
 */
public class ActivityMerchentDetailContainer extends AppCompatActivity implements View.OnClickListener, OnInteractionMerchantListener {
    /**
     * Used twice: as the intent extra key of a nested Bundle, and as the key of the outlet
     * parcelable inside that Bundle. getIntentData reads it in those two steps.
     */
    public static final String SELECTED_OUTLET = "currentSelectedOutlet";
    public static final String PARAM_REORDER_STATUS_DATA = "reorder_status_data";
    public static final String PRE_SELECTED_ITEMS = "items_preselected";
    public static final String PARAM_ZONE_ID = "zoneId";
    public static final String PARAM_DELIVERY_LAT = "delivery_lat";
    public static final String PARAM_DELIVERY_LNG = "delivery_lng";
    public static final String PARAM_REORDER = "reorder";
    /**
     * These private keys are written only by the startActivity overloads in this class and read
     * back only by getIntentData.
     */
    private static final String IS_DELIVERY_OUTLET = "is_delivery_outlet";
    private static final String LAUNCHED_FROM_TAB = "launched_from_tab";
    private static final String CATEGORY = "category";
    private static final String SELECTED_OUTLET_MERCHANT = "selected_merchant";
    private static final String TAB_TYPE = "tab_type";
    public static final String PARAM_SELECTED_LOCATION = "selected_location";
    /**
     * Comes from the intent bundle, or from the first outlet of the fetched merchant when none was
     * passed. Whether it is null decides if handleOutletsAdiResponse creates the fragment or
     * updates the existing one.
     */
    private ModelOutletItem currentSelectedOutlet;
    private FragmentMerchantOffers fragmentMerchantOffer;
    private TextView tvTitle;
    /**
     * Replaced on each checkIsFav call and bound to the looper of the calling thread, so the
     * worker thread's message is handled on that looper, where HandlerFavouriteCheck touches the
     * view.
     */
    private Handler handlerFavourites;
    private FrameLayout flContainer;
    private ImageView ivFavourites;
    /**
     * Text flag passed unchanged to the fragment: "1" or "0" from the boolean extra, "1" for the
     * delivery tab type, or whatever the deep link's show_delivery query or second path segment
     * holds.
     */
    private String isShowDelivery;
    private String launchedFromTab = null;
    private ModelMerchant selectedMerchant;
    private ProgressBar progressMerchantLoading;
    /**
     * Sent to the detail API along with the other fields. When it is non-empty, the fragment
     * container stays hidden until the API answers.
     */
    private String merchantIDFromDeepLink;
    /**
     * Compared as text with each outlet id after the delayed notify, to preselect that outlet's
     * index in the fragment.
     */
    private String outletIDDeepLink;
    private Button btnShareDone;
    /**
     * Stores 1 or 0 from the boolean extra and is copied onto every fetched merchant.
     */
    private int isShowCashLessBackBtn;
    /**
     * Products preselected for a reorder, copied onto every fetched merchant before it reaches the
     * fragment.
     */
    ArrayList<AddedProductsItem> addedProductsItemList;
    String zoneId;
    /**
     * Coordinates as strings. While the latitude is still null, loadMerchantDetail fills both from
     * the stored delivery location.
     */
    String deliveryLat;
    String deliveryLng;
    private boolean isReorder;
    private String tabTypePassed;
    private String selectedCategory;
    /**
     * Set once by setBasicInfo, only while it is null, and saved with the merchant when the user
     * adds it to favourites.
     */
    private Collection<ModelOutletAttributes> merchantAttributes;
    private String billingCountry;
    /**
     * Created on first need by reloadMerchantData and dismissed on every API outcome, success or
     * error.
     */
    private ProgressDialogCustom progressLoadingDialog;

    /**
     * adding fragment on view
     */
    private void addFragment() {
        // Shorthand for the paths where the new fragment should not start in its loading state.
        addFragment(false);
    }

    /**
     * Creates a fresh FragmentMerchantOffers for the current outlet and adds it to the container.
     * The field is replaced, so the notify methods reach only the newest instance. Nothing happens
     * while the activity is finishing, and an IllegalStateException thrown by commit is caught and
     * printed.
     */
    private void addFragment(boolean showLoading) {

        if (!isFinishing()) {

            try {
                fragmentMerchantOffer = FragmentMerchantOffers.newInstance(currentSelectedOutlet, showLoading);
                FragmentTransaction addTransaction = getSupportFragmentManager().beginTransaction();
                addTransaction.add(R.id.fl_fragment_container, fragmentMerchantOffer);
                addTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * checking for Deep linking data,
     */
    private void checkDeepLinkingData(Intent newIntent) {
        // Parses the deep link on the given intent; onCreate passes null to read the activity's
        // own intent. Any exception, such as a malformed URI, is caught and printed, so a bad link
        // leaves the normal load in place.
        try {
            //checking for Deep linking data,
            if (newIntent == null) {
                newIntent = getIntent();
            }
            Uri data = newIntent.getData();
            // Runs before the URI check, so push-notification content is handled even when the
            // intent carries no data.
            EntertainerStaticMethods.showPushNotifications(ActivityMerchentDetailContainer.this, newIntent);
            if (data != null) {
                // Query parameters take precedence. The path is read only when merchant_id is
                // absent.
                merchantIDFromDeepLink = data.getQueryParameter("merchant_id");
                outletIDDeepLink = data.getQueryParameter("outlet_id");
                isShowDelivery = data.getQueryParameter("show_delivery");
                if (merchantIDFromDeepLink == null) {
                    //Trying to fetch Merchant ID manually
                    List<String> pathSegs = data.getPathSegments();
                    if (pathSegs != null) {
                        // Example: a path of /123 gives merchant id "123". A path of /123/1 gives
                        // id "123" and sets isShowDelivery to "1", replacing any value from the
                        // query or the extras.
                        if (pathSegs.size() == 1) {
                            merchantIDFromDeepLink = data.getLastPathSegment();
                        } else if (pathSegs.size() > 1) {
                            merchantIDFromDeepLink = pathSegs.get(0);
                            isShowDelivery = pathSegs.get(1);
                        }
                    }

                }

                // Hides the fragment frame until a response callback makes it visible again.
                if (merchantIDFromDeepLink != null && !merchantIDFromDeepLink.equals("")) {
                    flContainer.setVisibility(View.GONE);
                }
                // onCreate has already started one load before this runs, so a deep-link launch
                // sends a second request that carries the parsed merchant id.
                loadMerchantDetail();
                AnalyticsEventJsonHandler.logEvent(ActivityMerchentDetailContainer.this, "AppLaunch", "DeepLink", true);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * existing activity due to some error
     */
    private void existActivity() {
        // Waits 700 ms on the current thread's looper and then behaves as if the user pressed
        // back. Exceptions raised by onBackPressed are printed and not rethrown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityMerchentDetailContainer.this.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 700);
    }

    /**
     * handling api response
     */
    private void handleOutletsAdiResponse(ModelMerchant selectedMerchant) {
        // The parameter may be null, because the error callback calls this with null to refresh
        // the fragment from the merchant already held.
        if (isFinishing()) {
            return;
        }
        boolean showLoading = false;
        // The featured flag of the merchant already held overrides the flag on the fetched
        // merchant.
        if (this.selectedMerchant != null && selectedMerchant != null) {
            selectedMerchant.setIsFeatured(this.selectedMerchant.isFeatured());
        }
        if (selectedMerchant != null) {
            // Copies values that came from the intent onto the fetched merchant, so the fragment
            // sees them on every reload.
            selectedMerchant.setAddedProducts(addedProductsItemList);
            selectedMerchant.setIsShowCashLessBackBtn(isShowCashLessBackBtn);
            selectedMerchant.setZoneId(zoneId);

            // Matches outlets by id and copies the sfId and the two phone numbers from the fresh
            // data into the outlet object already held.
            if (currentSelectedOutlet != null && selectedMerchant.getOutlets() != null) {
                for (int x = 0; x < selectedMerchant.getOutlets().size(); x++) {
                    if (currentSelectedOutlet.getId() == selectedMerchant.getOutlets().get(x).getId()) {
                        currentSelectedOutlet.setSfId(String.valueOf(selectedMerchant.getOutlets().get(x).getSfId()));
                        currentSelectedOutlet.setDelivery_telephone(selectedMerchant.getOutlets().get(x).getDelivery_telephone());
                        currentSelectedOutlet.setTelephone(selectedMerchant.getOutlets().get(x).getTelephone());
                    }
                }
            }
        }
        // A non-null outlet means the fragment was added earlier, by setViews or by a previous
        // response, so the fragment only gets new data here.
        if (currentSelectedOutlet != null) {
            // The outlet's cashless delivery params replace those on the fetched merchant.
            if (currentSelectedOutlet.getCashlessDeliveryParams() != null && selectedMerchant != null) {
                selectedMerchant.setCashlessDeliveryParams(currentSelectedOutlet.getCashlessDeliveryParams());
            }
            // The fragment is notified with the new merchant before the field is updated, so the
            // merchant comes from the parameter, or from this.selectedMerchant when it is null.
            notifyFragmentsNewData(selectedMerchant != null ? selectedMerchant : this.selectedMerchant, isShowDelivery);
            if (selectedMerchant != null)
                this.selectedMerchant = selectedMerchant;
        } else {
            if (selectedMerchant != null) {


                // When no outlet was passed, the first outlet is chosen. Example: a merchant with
                // outlets [A, B] makes A current, so the next response takes the update branch
                // above.
                if (selectedMerchant.getOutlets() != null && selectedMerchant.getOutlets().size() > 0) {
                    currentSelectedOutlet = selectedMerchant.getOutlets().get(0);
                }

                // When a merchant was already held, its cashless params are kept. When none was
                // held, the new fragment starts in its loading state.
                if (this.selectedMerchant != null) {
                    //Retain values when sodt to merchant offer page
                    if (this.selectedMerchant.getCashlessDeliveryParams() != null) {
                        selectedMerchant.setCashlessDeliveryParams(this.selectedMerchant.getCashlessDeliveryParams());
                    }
                } else {
                    showLoading = true;
                }

                this.selectedMerchant = selectedMerchant;

                // The field is set before the fragment is added, so the delayed notify that
                // follows sends this merchant.
                addFragment(showLoading);
            } else {
                // Even with no merchant data, a fragment is added for the (null) outlet so the
                // screen is not empty.
                addFragment();
            }

            // Delayed because the fragment was just committed. The notify runs 700 ms later
            // through the fragment field.
            notifyDelayedMerchantLoaded();

            setBasicInfo();
        }

        // The favourite check needs both a merchant and a logged-in user id, because it queries by
        // both.
        if (this.selectedMerchant != null && LoginUserInfo.getUserID(this) != null) {
            checkIsFav();
        }
        //Share button color by merchant category
        if (selectedMerchant != null) {
            // The share button colour comes from the merchant's category colour.
            if (btnShareDone != null)
                btnShareDone.setBackgroundColor(EntertainerConstants.getCategoryColor(selectedMerchant.getCategory()));
        }

        // Screen name format: location - category - outlet name - merchant name.
        if (selectedMerchant != null && currentSelectedOutlet != null)
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) +
                    " - " + selectedMerchant.getCategory() + " - " + currentSelectedOutlet.getName() +
                    " - " + selectedMerchant.getName(), "outlet screens");

    }

    /**
     * adding item in favourites
     */
    private void isAddMerchantToFav(boolean isAdd) {
        // isAdd is the toggled selected state of the icon. Adding saves the attributes, each
        // linked to the merchant, then the merchant, then a favourite row for the user. Removing
        // deletes the favourite row, then deletes the stored merchant and its attributes. Every
        // exception is caught and printed.
        try {

            if (selectedMerchant != null) {
                // The database handler is initialised before any write in either branch.
                EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                JSONObject eventData = new JSONObject();
                // The merchant id is sent as a string in the analytics event data.
                eventData.put("merchant_id", "" + selectedMerchant.getId());
                if (isAdd) {
                    if (merchantAttributes != null) {
                        selectedMerchant.setAttributes(merchantAttributes);
                        Iterator<ModelOutletAttributes> iterator = merchantAttributes.iterator();
                        while (iterator.hasNext()) {
                            ModelOutletAttributes modelAttribute = iterator.next();
                            modelAttribute.setModelMerchant(selectedMerchant);
                            EntertainerDatabaseHandler.insertORUpdateObject(ModelOutletAttributes.class, modelAttribute);
                        }
                    }
                    EntertainerDatabaseHandler.insertORUpdateObject(ModelMerchant.class, selectedMerchant);
                    selectedMerchant.setIsFavourite(1);
                    ModelFavouriteInfo favouriteInfo = new ModelFavouriteInfo();
                    // The user id string is parsed as a long. The caller checks it is non-null,
                    // and a parse failure falls into the generic catch below.
                    favouriteInfo.setUser_id(Long.valueOf(LoginUserInfo.getUserID(this)));
                    favouriteInfo.setMerchent_id(selectedMerchant.getId());
                    EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favouriteInfo);


                    AnalyticsEventJsonHandler.logEvent(ActivityMerchentDetailContainer.this, "Merchant Detail", "click_add_favourite", eventData, false);

                } else {
                    selectedMerchant.setIsFavourite(0);
                    EntertainerDatabaseHandler.removeObjectByIds(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                            Long.valueOf(LoginUserInfo.getUserID(this)), ModelFavouriteInfo.getMerchentIDFieldName(), selectedMerchant.getId());

                    // The stored copy is read back to find the attributes saved when the merchant
                    // was added, so they are deleted with it.
                    List<Object> listMerchants = EntertainerDatabaseHandler.getObjectsByID(ModelMerchant.class, ModelMerchant.getIDFieldName(), selectedMerchant.getId());
                    if (listMerchants != null && listMerchants.size() > 0) {
                        ModelMerchant objMerch = (ModelMerchant) listMerchants.get(0);
                        if (objMerch.getAttributes() != null && objMerch.getAttributes().size() > 0) {
                            EntertainerDatabaseHandler.removeAllItems(ModelOutletAttributes.class, new ArrayList(objMerch.getAttributes()));
                        }
                        EntertainerDatabaseHandler.removeObject(ModelMerchant.class, listMerchants.get(0));
                    }
                    AnalyticsEventJsonHandler.logEvent(ActivityMerchentDetailContainer.this, "Merchant Detail", "click_remove_favourite", eventData, false);
                }


            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // preselected Branch given from deep linking data
    private void notifyDelayedMerchantLoaded() {
        // After 700 ms, sends the fragment whatever selectedMerchant holds when the task runs, not
        // when it was scheduled. It then selects the first outlet whose id text equals the
        // deep-link outlet id. Example: outlet_id "42" and outlet ids [17, 42] select index 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFragmentsNewData(selectedMerchant, isShowDelivery);
                if (outletIDDeepLink != null && selectedMerchant != null) {
                    List<ModelOutletItem> outlets = selectedMerchant.getOutlets();
                    if (outlets != null && outlets.size() > 0) {
                        for (int i = 0; i < outlets.size(); i++) {
                            if (outletIDDeepLink.equals("" + outlets.get(i).getId())) {
                                notifyOtherOutletOffersSelectedIndex(i);
                                break;
                            }
                        }
                    }
                }
            }
        }, 700);
    }

    //register Reciever
    private void registerUpdateListener() {
        // Registered in onResume and removed in onPause, so broadcasts with this action reload the
        // merchant only while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateOfferBroadcastListener,
                new IntentFilter("com.zalmefen.yahalah.merchent.update"));
    }

    //remove on deaactivate merchant from favourites
    private void removeDeactiveMerchantFromFavourite() {
        try {

            // Keeps 0 when neither the outlet's merchant nor selectedMerchant is known. The
            // outlet's merchant id is preferred over selectedMerchant.
            long merchantId = 0;
            if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
                merchantId = currentSelectedOutlet.getMerchant().getId();

            } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
                merchantId = currentSelectedOutlet.getMerchant().getId();

            } else if (selectedMerchant != null) {

                merchantId = selectedMerchant.getId();

            }
            // Deletes only this user's favourite row. The stored merchant and its attributes are
            // left in place.
            EntertainerDatabaseHandler.removeObjectByIds(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                    Long.valueOf(LoginUserInfo.getUserID(this)), ModelFavouriteInfo.getMerchentIDFieldName(), merchantId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * set basic data like title of merchant and its attributes
     */
    private void setBasicInfo() {
        // The title prefers the outlet's merchant name. Attributes are captured once, from
        // whichever source is present the first time this runs with them still null.
        if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
            tvTitle.setText(currentSelectedOutlet.getMerchant().getName());

            if (merchantAttributes == null)
                merchantAttributes = currentSelectedOutlet.getAttributes();

        } else if (selectedMerchant != null && selectedMerchant.getName() != null) {
            tvTitle.setText(selectedMerchant.getName());

            if (merchantAttributes == null)
                merchantAttributes = selectedMerchant.getAttributes();
        }
    }

    /**
     * binding views and adding offers fragment when an outlet is already known
     */
    private void setViews() {

        // Must run after getIntentData. Whether the outlet is known decides if the fragment is
        // added now or the spinner shows until the API answers.
        progressMerchantLoading = (ProgressBar) findViewById(R.id.progressbar_merchent);
        tvTitle = (TextView) findViewById(R.id.textview_header_title);
        flContainer = (FrameLayout) findViewById(R.id.fl_fragment_container);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        ivFavourites = (ImageView) findViewById(R.id.iv_fav_merchant);
        ivFavourites.setOnClickListener(this);
        // The fragment gets this button through getSharingSelectorBtn.
        btnShareDone = (Button) findViewById(R.id.btn_sharing_selector);
        if (currentSelectedOutlet != null) {
            addFragment();
        } else {
            progressMerchantLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merchant-only launch with a ModelOffersTab. No delivery extra is written, so isShowDelivery
     * is set only if the tab type equals the delivery section name.
     */
    public static void startActivity(Activity startedActivity, ModelMerchant detailobj, String category, ModelOffersTab launchedFromTab) {
        Intent callIntent = new Intent(startedActivity, ActivityMerchentDetailContainer.class);
        try {
            callIntent.putExtra(SELECTED_OUTLET_MERCHANT, detailobj);
            callIntent.putExtra(CATEGORY, category);

            if (launchedFromTab != null) {
                callIntent.putExtra(TAB_TYPE, String.valueOf(launchedFromTab.getSection_type()));
            }
            startedActivity.startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Descregister Reciever
    private void unRegisterUpdateListener() {
        // Also called from onDestroy, after onPause has already removed the same receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateOfferBroadcastListener);
    }

    /**
     * checking selected item is added to favourite or not
     */
    public void checkIsFav() {
        // Shows the favourite icon, then looks up a favourite row for this user and merchant on a
        // new thread. On a match it stores the merchant and flags it as a favourite. Message 0 is
        // sent in every case, including after an exception, so the handler always runs once per
        // call.
        ivFavourites.setVisibility(View.VISIBLE);
        // Assigned before the thread starts, so the worker sees this handler when it finishes.
        handlerFavourites = new Handler(new HandlerFavouriteCheck());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = LoginUserInfo.getUserID(AppClass.getContext());
                    if (userId != null) {
                        EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                        List<Object> listFavs = EntertainerDatabaseHandler.getObjectsColumsByIDValues(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                                Long.valueOf(userId), ModelFavouriteInfo.getMerchentIDFieldName(), selectedMerchant.getId());
                        if (listFavs != null && listFavs.size() > 0) {
                            EntertainerDatabaseHandler.insertORUpdateObject(ModelMerchant.class, selectedMerchant);
                            selectedMerchant.setIsFavourite(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (handlerFavourites != null)
                    handlerFavourites.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Reads the extras in a fixed order, so later steps can override earlier ones. Example:
     * IS_DELIVERY_OUTLET false gives "0", and a TAB_TYPE equal to the delivery section then
     * changes it to "1". Nothing is read when the intent has no extras.
     */
    public void getIntentData() {
        //Intent receiving
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(IS_DELIVERY_OUTLET)) {
                isShowDelivery = getIntent().getExtras().getBoolean(IS_DELIVERY_OUTLET) ? "1" : "0";
            }

            if (getIntent().getExtras().containsKey(PARAM_REORDER)) {
                isReorder = getIntent().getExtras().getBoolean(PARAM_REORDER, false);
            }

            if (getIntent().getExtras().containsKey("isShowCashLessGOBackDeliverybtn")) {
                // The boolean extra is stored as 1 or 0 to match the int setter on the merchant.
                isShowCashLessBackBtn = getIntent().getExtras().getBoolean("isShowCashLessGOBackDeliverybtn") ? 1 : 0;
            }

            if (getIntent().getExtras().containsKey(SELECTED_OUTLET)) {
                // The extra is the nested Bundle. The outlet parcelable inside it uses the same
                // key, and it may be null.
                currentSelectedOutlet = getIntent().getBundleExtra(SELECTED_OUTLET).getParcelable(SELECTED_OUTLET);
            }

            if (getIntent().hasExtra(PRE_SELECTED_ITEMS)) {
                addedProductsItemList = getIntent().getParcelableArrayListExtra(PRE_SELECTED_ITEMS);
            }

            if (getIntent().hasExtra(PARAM_ZONE_ID)) {
                zoneId = getIntent().getStringExtra(PARAM_ZONE_ID);
            }
            if (getIntent().hasExtra(PARAM_DELIVERY_LAT)) {
                deliveryLat = getIntent().getStringExtra(PARAM_DELIVERY_LAT);
            }
            if (getIntent().hasExtra(PARAM_DELIVERY_LNG)) {
                deliveryLng = getIntent().getStringExtra(PARAM_DELIVERY_LNG);
            }
            if (getIntent().getExtras().containsKey(SELECTED_OUTLET_MERCHANT)) {
                selectedMerchant = getIntent().getExtras().getParcelable(SELECTED_OUTLET_MERCHANT);
            }

            if(getIntent().getExtras().containsKey("billing_country")) {
                billingCountry = getIntent().getExtras().getString("billing_country");
            }

            if(getIntent().getExtras().containsKey(CATEGORY))
                selectedCategory = getIntent().getExtras().getString(CATEGORY);

            if (getIntent().getExtras().containsKey(TAB_TYPE)){
                String tabType = getIntent().getExtras().getString(TAB_TYPE);
                if(tabType != null) {
                    // Compared with the enum's toString. The launchers write String.valueOf of the
                    // tab's section type, so only equal text turns delivery on.
                    if (tabType.equals(EnumOffersSectionsIDs.SECTION_DELIVERY_OFFERS.toString())) {
                        isShowDelivery = "1";
                    }

                    tabTypePassed = tabType;
                }
            }
        }
    }

    @Override
    public Button getSharingSelectorBtn() {
        // Null until setViews has run.
        return btnShareDone;
    }

    public void loadMerchantDetail() {
        // With no coordinates from the intent, finds the stored delivery location whose id equals
        // the saved delivery_location_id preference. Entries with id 0 are skipped, so the default
        // of 0 never matches. Example: preference 5 and stored ids [0, 3, 5] take the third
        // entry's latitude and longitude.
        if (deliveryLat == null) {
            try {
                List<ModelDeliveryLocationItem> locationList = new ArrayList<>();

                List<Object> apiResponseObjList = EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
                if (apiResponseObjList != null) {
                    // The raw object list is cast through List<?> because the handler returns
                    // List<Object>.
                    locationList.addAll((List<? extends ModelDeliveryLocationItem>) (List<?>) apiResponseObjList);
                }
                long currentLoactionId = AppPreferences.getValueForKey(ActivityMerchentDetailContainer.this, "delivery_location_id", 0L);

                for (int i = 0; i < locationList.size(); i++) {
                    if (locationList.get(i).getDeliveryLocationID() != 0) {
                        if (locationList.get(i).getDeliveryLocationID() == currentLoactionId) {
                            deliveryLat = locationList.get(i).getLatitude().toString();
                            deliveryLng = locationList.get(i).getLongitude().toString();
                            if (locationList.get(i).getTitle() != null) {
                                ELog.logDebug("deliveryLat", locationList.get(i).getTitle() + deliveryLat);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // If the lookup fails, the coordinates stay null and the request is still sent.
                e.printStackTrace();
            }

        } else {
            ELog.logDebug("deliveryLatOrderHistory", deliveryLat);
        }

        // Sends every current field, so values set earlier by the intent, the deep link or a
        // previous response shape the request.
        ApisRequestManager.hitMerchentDetailApi(currentSelectedOutlet, selectedMerchant, merchantIDFromDeepLink, billingCountry, tabTypePassed, selectedCategory, deliveryLat, deliveryLng, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object object) {
                // Results that arrive after the activity starts finishing are ignored.
                if (!isFinishing()) {
                    ModelMerchentApiResponce apiResponce = (ModelMerchentApiResponce) object;

                    // A response without data passes null, which goes through the same null
                    // handling as the error path.
                    handleOutletsAdiResponse(apiResponce.getData());
                    if (progressMerchantLoading != null)
                        progressMerchantLoading.setVisibility(View.GONE);
                    if(progressLoadingDialog != null)
                        progressLoadingDialog.dismiss();
                    // Restores the container hidden by a deep-link launch.
                    if (flContainer != null)
                        flContainer.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (!isFinishing()) {

                    if (progressMerchantLoading != null)
                        progressMerchantLoading.setVisibility(View.GONE);
                    if(progressLoadingDialog != null)
                        progressLoadingDialog.dismiss();
                    if (flContainer != null)
                        flContainer.setVisibility(View.VISIBLE);
                    try {
                        // A 403 logs the user out. Other Volley errors only hide the loaders and
                        // show the container again.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403)
                            EntertainerConstants.logOutUser(ActivityMerchentDetailContainer.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
                try {
                    if (!isFinishing()) {
                        if (progressMerchantLoading != null)
                            progressMerchantLoading.setVisibility(View.GONE);
                        if(progressLoadingDialog != null)
                            progressLoadingDialog.dismiss();
                        if (flContainer != null)
                            flContainer.setVisibility(View.VISIBLE);

                        // Code 70 with success false removes the favourite and leaves the screen.
                        // Any other failure with no outlet to show also leaves, as does a null
                        // error with no outlet. In every other case the held data is pushed to the
                        // fragment again through a null response.
                        if (errorResponse != null && !errorResponse.getSuccess() && errorResponse.getCode() == 70) {
                            removeDeactiveMerchantFromFavourite();

                            existActivity();
                        } else if (errorResponse != null && !errorResponse.getSuccess() && currentSelectedOutlet == null) {
                            existActivity();
                        } else if (errorResponse == null && currentSelectedOutlet == null) {
                            existActivity();
                        } else {
                            handleOutletsAdiResponse(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void requestStarted() {
                // Lets the fragment show its progress state. Before any fragment exists, this does
                // nothing.
                notifyApiCallStarted();
            }
        });
    }

    public void notifyApiCallStarted() {
        // Does nothing when no fragment has been added yet. The same holds for the two notify
        // methods below.
        if (fragmentMerchantOffer != null)
            fragmentMerchantOffer.notifyApiCallStarted();
    }

    public void notifyFragmentsNewData(ModelMerchant selectedMerchant, String showDelivery) {
        if (fragmentMerchantOffer != null)
            fragmentMerchantOffer.notifyMerchantDataUpdate(selectedMerchant, showDelivery);
    }

    public void notifyOtherOutletOffersSelectedIndex(int selectedIndex) {
        if (fragmentMerchantOffer != null)
            fragmentMerchantOffer.notifySelectedOutlet(selectedIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super, which still passes results on to the fragments.
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onClick(View view) {
        // The back icon uses the normal back behaviour, so any extra back handling in this
        // activity or its fragments applies.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_fav_merchant) {
            // The selected state is toggled first, so isAdd matches the icon's new state. Without
            // a login, the icon is left as it is and the skip-mode screen opens.
            if (LoginUserInfo.getUserID(this) != null) {
                view.setSelected(!view.isSelected());
                isAddMerchantToFav(view.isSelected());

                // This event puts the merchant name before the outlet name, the reverse of the
                // screen event.
                if (selectedMerchant != null && currentSelectedOutlet != null)
                    GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) +
                            " - " + selectedMerchant.getCategory() + " - " + selectedMerchant.getName() +
                            " - " + currentSelectedOutlet.getName(), "favourite");
            } else {
                EntertainerConstants.startSkipModeActivity(this);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: extras before views, views before setBasicInfo (which writes
        // tvTitle), and the first load before the deep-link parse, which may start a second load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);

        // Runs only when the activity is recreated from saved state.
        if (savedInstanceState != null)
            AppClass.checkSystemLanguage();
        getIntentData();
        setViews();
        setBasicInfo();
        loadMerchantDetail();
        checkDeepLinkingData(null);
        //Hermes call
        HermesTriggerController.triggerEvent("MERCHANT_PROFILE", null, null);
        //AppBoy call
        AppBoyController.sendCustomEvent("MERCHANT_PROFILE");

    }

    @Override
    public void onDestroy() {
        // Releases the pending-orders controller's hold on this activity before teardown.
        ControllerPendingOrders.getInstance().removeForActivity(this);
        unRegisterUpdateListener();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Parses a new deep link on the running instance. getIntent is not replaced, so the extras
        // are not read again.
        checkDeepLinkingData(intent);
    }

    @Override
    protected void onPause() {
        // Paired with registerUpdateListener in onResume.
        unRegisterUpdateListener();
        super.onPause();
    }

    @Override
    public void onReorderSuccess(ArrayList<AddedProductsItem> addedProductsItemList) {
        ELog.logDebug("addedProductsItemList");
        // Restarts with the same intent plus the new products and the reorder flag. The new
        // instance reads them in getIntentData.
        if (isFinishing())
            return;
        getIntent().putExtra(PRE_SELECTED_ITEMS, addedProductsItemList);
        getIntent().putExtra(PARAM_REORDER, true);
        finish();
        startActivity(getIntent());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Registers the receiver and shows the pending-orders button each time the screen resumes.
        registerUpdateListener();
        ControllerPendingOrders.getInstance().showFAB();
        super.onResume();
    }

    /**
     * Any local broadcast with the update action re-runs the full load, including the location
     * lookup while the coordinates are still null.
     */
    BroadcastReceiver updateOfferBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMerchantDetail();
        }
    };

    @Override
    public void reloadMerchantData() {
        // The blocking dialog appears only when the outlet has cashless delivery params. Otherwise
        // the reload runs silently. The dialog instance is reused.
        if(currentSelectedOutlet != null && currentSelectedOutlet.getCashlessDeliveryParams() != null &&
                currentSelectedOutlet.getCashlessDeliveryParams().size() > 0) {
            if(progressLoadingDialog == null)
                progressLoadingDialog = new ProgressDialogCustom(this);
            progressLoadingDialog.show();
        }
        loadMerchantDetail();
    }

    @Override
    public void setupFab() {
        // Skipped while finishing, because the button is attached to the fragment container.
        if (isFinishing())
            return;

        ControllerPendingOrders.getInstance().showFAB(ActivityMerchentDetailContainer.this, findViewById(R.id.fl_fragment_container));
    }

    @Override
    public void setCurrentOutletByIndex(int index) {
    }

    /**
     * Outlet-only launch with no merchant. outletPosition is not passed on.
     */
    public static void startActivity(Activity startedActivity, ModelOutletItem detailobj, int outletPosition, ModelOfferListTabItem launchedFromTab, String category, boolean isDeliveryOutlet) {
        startActivity(startedActivity, null, detailobj, launchedFromTab, category, isDeliveryOutlet);
    }

    /**
     * Leaves the reorder products, zone and coordinates out of the intent.
     */
    public static void startActivity(Activity startedActivity, ModelMerchant detailobj, ModelOutletItem detailOutlet, ModelOfferListTabItem launchedFromTab, String category, boolean isDeliveryOutlet) {
        startActivity(startedActivity, detailobj, detailOutlet, launchedFromTab, category, isDeliveryOutlet, null, null, null, null);
    }

    /**
     * Delegates with position -1 and no tab.
     */
    public static void startActivity(Activity startedActivity, ModelOutletItem detailobj, String category, boolean isDeliveryOutlet) {
        startActivity(startedActivity, detailobj, -1, null, category, isDeliveryOutlet);
    }

    /**
     * Reorder launch. A non-null product list also writes the reorder flag in the builder below.
     */
    public static void startActivity(Activity startedActivity, ModelOutletItem detailobj, String category, boolean isDeliveryOutlet, ArrayList<AddedProductsItem> addedProductsItemList, String zoneId, String deliveryLat, String deliveryLng) {
        startActivity(startedActivity, null, detailobj, null, category, isDeliveryOutlet, addedProductsItemList, zoneId, deliveryLat, deliveryLng);
    }

    /**
     * Merchant launch that also carries the cashless back-button flag. Exceptions are swallowed
     * silently.
     */
    public static void startActivity(Activity startedActivity, ModelMerchant detailobj, ModelOfferListTabItem launchedFromTab, String category, boolean isDeliveryOutlet, boolean isShowCashLessBackBtn) {

        Intent callIntent = new Intent(startedActivity, ActivityMerchentDetailContainer.class);
        try {

            callIntent.putExtra(SELECTED_OUTLET_MERCHANT, detailobj);
            if (launchedFromTab != null)
                callIntent.putExtra(TAB_TYPE, String.valueOf(launchedFromTab.getSectionType()));
            callIntent.putExtra(CATEGORY, category);
            callIntent.putExtra(IS_DELIVERY_OUTLET, isDeliveryOutlet);
            callIntent.putExtra("isShowCashLessGOBackDeliverybtn", isShowCashLessBackBtn);
            startedActivity.startActivity(callIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Main builder used by the delegating overloads. Optional extras are written only when they
     * are non-null.
     */
    public static void startActivity(Activity startedActivity, ModelMerchant detailobj, ModelOutletItem detailOutlet, ModelOfferListTabItem launchedFromTab, String category, boolean isDeliveryOutlet, ArrayList<AddedProductsItem> addedProductsItemList, String zoneId, String deliveryLat, String deliveryLng) {

        Intent callIntent = new Intent(startedActivity, ActivityMerchentDetailContainer.class);
        try {
            if (launchedFromTab != null)
                callIntent.putExtra(TAB_TYPE, String.valueOf(launchedFromTab.getSectionType()));
            Bundle bundle = new Bundle();
            if (detailobj != null)
                callIntent.putExtra(SELECTED_OUTLET_MERCHANT, detailobj);
            if (addedProductsItemList != null) {
                // Any non-null list sets reorder, even an empty one.
                callIntent.putExtra(PARAM_REORDER, true);
                callIntent.putParcelableArrayListExtra(PRE_SELECTED_ITEMS, addedProductsItemList);
            }
            if (zoneId != null)
                callIntent.putExtra(PARAM_ZONE_ID, zoneId);
            if (deliveryLat != null)
                callIntent.putExtra(PARAM_DELIVERY_LAT, deliveryLat);
            if (deliveryLng != null)
                callIntent.putExtra(PARAM_DELIVERY_LNG, deliveryLng);
            // The outlet is always wrapped, even when it is null, so getIntentData finds the key
            // and reads a null outlet.
            bundle.putParcelable(SELECTED_OUTLET, detailOutlet);
            callIntent.putExtra(SELECTED_OUTLET, bundle);
            callIntent.putExtra(CATEGORY, category);
            callIntent.putExtra(IS_DELIVERY_OUTLET, isDeliveryOutlet);
            startedActivity.startActivity(callIntent);
        } catch (Exception e) {

        }
    }

    public static void startActivity(Activity startedActivity, ModelMerchant detailobj, ModelOffersTab launchedFromTab, String category, boolean isDeliveryOutlet) {
        // Merchants with cashless delivery params open this screen. All others go to
        // ActivityMerchentDetailContainerNonDC, with false passed instead of isDeliveryOutlet.
        if (detailobj != null && detailobj.getCashlessDeliveryParams() != null && detailobj.getCashlessDeliveryParams().size() > 0) {
            Intent callIntent = new Intent(startedActivity, ActivityMerchentDetailContainer.class);
            try {
                callIntent.putExtra(SELECTED_OUTLET_MERCHANT, detailobj);
                if (launchedFromTab != null)
                    callIntent.putExtra(TAB_TYPE, String.valueOf(launchedFromTab.getSection_type()));
                callIntent.putExtra(CATEGORY, category);
                callIntent.putExtra(IS_DELIVERY_OUTLET, isDeliveryOutlet);
                startedActivity.startActivity(callIntent);
            } catch (Exception e) {

            }
        } else {
            ActivityMerchentDetailContainerNonDC.startActivity(startedActivity, detailobj, null, category, launchedFromTab, false);
        }
    }


    public static void startActivity(Activity startedActivity, ModelOutletItem detailOutlet, int position, ModelOffersTab tabSelected, String billingCountry, String category) {
        // Routes the same way, by the outlet's cashless params, and also passes the billing
        // country. The position is not passed on.
        if (detailOutlet != null && detailOutlet.getCashlessDeliveryParams() != null && detailOutlet.getCashlessDeliveryParams().size() > 0) {
            Intent callIntent = new Intent(startedActivity, ActivityMerchentDetailContainer.class);
            try {
                if (tabSelected != null)
                    callIntent.putExtra(TAB_TYPE, String.valueOf(tabSelected.getSection_type()));
                callIntent.putExtra(CATEGORY, category);
                callIntent.putExtra("billing_country", billingCountry);
                Bundle bundle = new Bundle();
                bundle.putParcelable(SELECTED_OUTLET, detailOutlet);
                callIntent.putExtra(SELECTED_OUTLET, bundle);
                startedActivity.startActivity(callIntent);
            } catch (Exception e) {

            }
        } else {
            ActivityMerchentDetailContainerNonDC.startActivity(startedActivity, detailOutlet, category, tabSelected);
        }
    }

    public static void startActivity(Activity startedActivity, ModelOutletItem detailOutlet, int position, ModelOfferListTabItem launchedFromTab) {

        // Minimal outlet launch with no category or delivery extras.
        Intent callIntent = new Intent(startedActivity, ActivityMerchentDetailContainer.class);
        try {
            if (launchedFromTab != null)
                callIntent.putExtra(TAB_TYPE, String.valueOf(launchedFromTab.getSectionType()));
            Bundle bundle = new Bundle();
            bundle.putParcelable(SELECTED_OUTLET, detailOutlet);
            callIntent.putExtra(SELECTED_OUTLET, bundle);
            startedActivity.startActivity(callIntent);
        } catch (Exception e) {

        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        // Copies the data URI and extras of an incoming intent, so checkDeepLinkingData and
        // getIntentData see the same values in the new activity.
        Intent callIntent = new Intent(activity, ActivityMerchentDetailContainer.class);

        if (intent != null && intent.getData() != null) {
            callIntent.setData(intent.getData());
        }

        if (intent != null && intent.getExtras() != null) {
            callIntent.putExtras(intent.getExtras());
        }

        activity.startActivity(callIntent);
    }

    /**
     * Runs on the looper of the thread that created handlerFavourites. It only sets the icon to
     * selected and never clears it.
     */
    private class HandlerFavouriteCheck implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (selectedMerchant.getIsFavourite() == 1)
                ivFavourites.setSelected(true);
            return true;
        }
    }
}
