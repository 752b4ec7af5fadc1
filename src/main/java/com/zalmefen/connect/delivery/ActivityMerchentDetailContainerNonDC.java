/*
 * Shows a merchant's offers inside one fragment container, reached with a full outlet, with a
 * merchant plus an optional outlet ID, or with a link URI. onCreate reads the launch data and
 * builds the views. It then either adds the offers fragment at once, when the outlet is known, or
 * shows a spinner until the merchant-detail API replies. Each reply goes through
 * handleOutletsAdiResponse, which picks the first outlet when none was given, adds the fragment,
 * sends it the data after a 700 ms delay and checks the favourite state on a background thread.
 * Shared fields such as selectedMerchant, currentSelectedOutlet, outletIDPassed and isShowDelivery
 * are overwritten by link data and by each reload, and a local broadcast received while resumed
 * triggers a reload.
 */
package com.zalmefen.connect.delivery;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.fargments.FragmentMerchantOffers;
import com.zalmefen.connect.delivery.inappmsg.InAppMessageHandler;
import com.zalmefen.connect.delivery.inappmsg.MessageTriggerController;
import com.zalmefen.connect.delivery.interfaces.OnInteractionMerchantListener;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchentApiResponce;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * This class is used to show container which has merchants detail
 */

public class ActivityMerchentDetailContainerNonDC extends AppCompatActivity implements View.OnClickListener, OnInteractionMerchantListener {

    private TextView tvTitle;
    private ModelMerchant selectedMerchant;
    /**
     * Outlet whose offers are shown. Whether it is null when setViews runs decides whether the
     * fragment is added at once or only after the API reply.
     */
    private ModelOutletItem currentSelectedOutlet;
    private FrameLayout flContainer;
    private FragmentMerchantOffers fragmentMerchantOffer;
    private ProgressBar progressMerchantLoading;
    /**
     * Merchant ID parsed from a link, and an outlet ID from extras or a link. Both go to the API,
     * and outletIDPassed also picks the outlet tab after loading.
     */
    private String merchantIDFromDeepLink, outletIDPassed;
    /**
     * SELECTED_OUTLET holds a nested Bundle that wraps the parcelable, so readers must go through
     * getBundleExtra and then getParcelable.
     */
    public static final String SELECTED_OUTLET_ID = "currentSelectedOutletID";
    private static final String CATEGORY = "category";
    public static final String SELECTED_OUTLET = "currentSelectedOutlet";
    private static final String SELECTED_OUTLET_MERCHANT = "selected_merchant";
    private static final String LAUNCHED_FROM_TAB = "launched_from_tab";
    /**
     * Captured once from the outlet or merchant in setBasicInfo and kept, so the attributes can be
     * stored with the merchant when it is favourited.
     */
    private Collection<ModelOutletAttributes> merchantAttributes;
    private ImageView ivFavourites;
    private Handler handlerFavourites;
    private String selectedCategory;
    private String launchedFromTab = null;
    private Button btnShareDone;
    /**
     * 1 or 0 from the boolean extra, left at 0 when the extra is absent, and stamped onto every
     * non-null API reply merchant.
     */
    private int isShowCashLessBackBtn;

    /**
     * Delivery flag string handed to the fragment. It is "1" for launches from section type 2, and
     * it can be replaced by a link's query value or path segment.
     */
    private String isShowDelivery;

    /**
     * Sends the merchant parcelable and an optional outlet ID but not the outlet itself, so the
     * screen waits for the API before adding the fragment. Any exception while building or
     * starting the intent is caught and ignored.
     */
    public static void startActivity(Activity activity, ModelMerchant modelMerchant, ModelOutletItem currentSelectedOutlet, String category, ModelOffersTab tab , boolean isShowCashLessGoBackDeliveryButton) {
        Intent openDetailScreen = new Intent(activity, ActivityMerchentDetailContainerNonDC.class);
        try {
            openDetailScreen.putExtra(SELECTED_OUTLET_MERCHANT, modelMerchant);
            if (currentSelectedOutlet != null) {
                openDetailScreen.putExtra(SELECTED_OUTLET_ID, currentSelectedOutlet.getId());
            }
            openDetailScreen.putExtra(CATEGORY, category);
            if(tab != null){
                // Section type is stored as a String so that getIntentData can compare it with
                // "2".
                openDetailScreen.putExtra(LAUNCHED_FROM_TAB, String.valueOf(tab.getSection_type()));
            }
            openDetailScreen.putExtra("isShowCashLessGOBackDeliverybtn", isShowCashLessGoBackDeliveryButton);
            activity.startActivity(openDetailScreen);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the URI and all extras of another intent, so isLoadMerchantFromDeepLinkingData finds
     * the URI in the launch intent during onCreate.
     */
    public static void startActivity(Activity activity, Intent intent) {
        Intent openDetailScreen = new Intent(activity, ActivityMerchentDetailContainerNonDC.class);
        if (intent != null && intent.getData() != null) {
            openDetailScreen.setData(intent.getData());
        }
        if (intent != null && intent.getExtras() != null) {
            openDetailScreen.putExtras(intent.getExtras());
        }
        activity.startActivity(openDetailScreen);
    }

    /**
     * Passes the full outlet wrapped in a Bundle. getIntentData then finds SELECTED_OUTLET, and
     * setViews adds the fragment without waiting for the API.
     */
    public static void startActivity(Activity activity, ModelOutletItem currentSelectedOutlet, String category, ModelOffersTab tab) {
        Intent openDetailScreen = new Intent(activity, ActivityMerchentDetailContainerNonDC.class);
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(SELECTED_OUTLET, currentSelectedOutlet);
            openDetailScreen.putExtra(SELECTED_OUTLET, bundle);
            openDetailScreen.putExtra(CATEGORY, category);
            if(tab != null){
                openDetailScreen.putExtra(LAUNCHED_FROM_TAB, String.valueOf(tab.getSection_type()));
            }
            activity.startActivity(openDetailScreen);

        } catch (Exception e) {
        }
    }

    /**
     * Must run before setViews, which branches on currentSelectedOutlet. When the outlet extra is
     * present it takes precedence, and the merchant and outlet ID extras are not read at all.
     */
    public void getIntentData() {

        if (getIntent().getExtras() != null) {

            if(getIntent().getExtras().containsKey("isShowCashLessGOBackDeliverybtn")){
                isShowCashLessBackBtn = getIntent().getExtras().getBoolean("isShowCashLessGOBackDeliverybtn") ? 1 : 0;
            }

            // if opened with select screen
            if (getIntent().getExtras().containsKey(SELECTED_OUTLET)) {
                Bundle BundleCurrentOutlet = getIntent().getBundleExtra(SELECTED_OUTLET);
                currentSelectedOutlet = BundleCurrentOutlet.getParcelable(SELECTED_OUTLET);
            } else {
                // if opened with hot offers screen/ push/ search
                selectedMerchant = getIntent().getExtras().getParcelable(SELECTED_OUTLET_MERCHANT);
                if (getIntent().getExtras().containsKey(SELECTED_OUTLET_ID)) {
                    // Read with get and converted with String.valueOf, so an ID put as a number,
                    // such as 42, becomes "42" for the later string match against outlet IDs.
                    outletIDPassed = String.valueOf(getIntent().getExtras().get(SELECTED_OUTLET_ID));
                }
            }

            if (getIntent().getExtras().containsKey(LAUNCHED_FROM_TAB)) {
                launchedFromTab = getIntent().getExtras().getString(LAUNCHED_FROM_TAB);
            }
            if (getIntent().getExtras().containsKey(CATEGORY)) {
                selectedCategory = getIntent().getExtras().getString(CATEGORY);
            }

            // Section type "2" turns delivery on. A link URI handled afterwards may replace this
            // value.
            if(launchedFromTab != null && launchedFromTab.equals("2")) {
                isShowDelivery = "1";
            }
        }
    }

    /**
     * Binds the header, favourite and share views. With a known outlet the fragment is added now;
     * otherwise only the spinner shows until the API reply adds the fragment.
     */
    private void setViews() {

        progressMerchantLoading = (ProgressBar) findViewById(R.id.progressbar_merchent);
        tvTitle = (TextView) findViewById(R.id.textview_header_title);
        flContainer = (FrameLayout) findViewById(R.id.fl_fragment_container);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivFavourites = (ImageView) findViewById(R.id.iv_fav_merchant);
        ivFavourites.setOnClickListener(this);
        btnShareDone = (Button) findViewById(R.id.btn_sharing_selector);

        if (currentSelectedOutlet != null) {
            addFragment();
        } else {
            progressMerchantLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used update views for details
     */
    private void setBasicInfo() {
        // The outlet's merchant is preferred over selectedMerchant for the title. Attributes are
        // copied only while the field is null, so later calls keep the first set.
        if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
            tvTitle.setText(currentSelectedOutlet.getMerchant().getName());
            if (merchantAttributes == null) {
                merchantAttributes = currentSelectedOutlet.getAttributes();
            }
        } else if (selectedMerchant != null && selectedMerchant.getName() != null) {
            tvTitle.setText(selectedMerchant.getName());
            if (merchantAttributes == null) {
                merchantAttributes = selectedMerchant.getAttributes();
            }
        }
    }

    /**
     * Add fragment to framelayout
     */
    private void addFragment() {
        // Skips the transaction while finishing. A fragment already in the container is reused.
        // The commit is allowed after state has been saved, so the fragment is still added.
        if (!isFinishing()) {
            try {
                // After the activity is recreated, the fragment manager restores the earlier
                // fragment into the container. Reusing it keeps a second fragment from being
                // stacked on top of it.
                Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
                if (restoredFragment instanceof FragmentMerchantOffers) {
                    fragmentMerchantOffer = (FragmentMerchantOffers) restoredFragment;
                    return;
                }
                fragmentMerchantOffer = FragmentMerchantOffers.newInstance(currentSelectedOutlet, false);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_fragment_container, fragmentMerchantOffer);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ignore) {
            }
        }
    }

    /**
     * Requests merchant details with whichever identifiers are currently set: outlet, merchant,
     * link merchant ID, outlet ID, tab and category. It runs on create or for a link URI, on
     * reloadMerchantData and on every update broadcast.
     */
    public void loadMerchantDetail() {

        ApisRequestManager.hitMerchentDetailPHPApi(currentSelectedOutlet, selectedMerchant, merchantIDFromDeepLink, outletIDPassed, null, launchedFromTab, selectedCategory, new VolleyRequestListener() {
            @Override
            public void requestStarted() {
                // Lets an existing fragment show its own loading state while the request runs.
                notifyApiCallStarted();
            }

            @Override
            public void requestCompleted(Object response) {
                // Replies that arrive while the activity is finishing are dropped, so views of a
                // closing screen are not touched.
                if (!isFinishing()) {
                    ModelMerchentApiResponce merchentApiResponce = (ModelMerchentApiResponce) response;
                    handleOutletsAdiResponse(merchentApiResponce.getData());

                    if (progressMerchantLoading != null)
                        progressMerchantLoading.setVisibility(View.GONE);
                    if (flContainer != null)
                        flContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (!isFinishing()) {
                    if (progressMerchantLoading != null)
                        progressMerchantLoading.setVisibility(View.GONE);
                    if (flContainer != null)
                        flContainer.setVisibility(View.VISIBLE);
                    try {
                        // A 403 status logs the user out. Any other transport error only hides the
                        // spinner and shows the container, leaving the current content as it is.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            EntertainerConstants.logOutUser(ActivityMerchentDetailContainerNonDC.this);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
                try {
                    if (!isFinishing()) {
                        if (progressMerchantLoading != null)
                            progressMerchantLoading.setVisibility(View.GONE);
                        if (flContainer != null)
                            flContainer.setVisibility(View.VISIBLE);
                        // With error code 70, the merchant's favourite row is removed and the
                        // screen closes. Any other failure closes the screen only when no outlet
                        // was known, because nothing could be shown. Otherwise
                        // handleOutletsAdiResponse(null) still runs, so the fragment receives a
                        // null merchant.
                        if (errorResponse != null && !errorResponse.getSuccess() && errorResponse.getCode() == 70) {
                            removeDeactiveMerchantFromFavourite();
                            existActivity();
                        } else if (errorResponse != null && !errorResponse.getSuccess() && currentSelectedOutlet == null) {
                            existActivity();
                        } else if (errorResponse == null && currentSelectedOutlet == null) {
                            existActivity();
                        } else
                            handleOutletsAdiResponse(null);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void removeDeactiveMerchantFromFavourite() {
        try {

            // Merchant ID is taken from the outlet's merchant, else from selectedMerchant, and
            // stays 0 when neither is set. A missing user ID makes Long.valueOf throw, and the
            // catch absorbs that.
            long merchentID = 0;
            if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
                merchentID = currentSelectedOutlet.getMerchant().getId();
            } else if (currentSelectedOutlet != null && currentSelectedOutlet.getMerchant() != null) {
                merchentID = currentSelectedOutlet.getMerchant().getId();
            } else if (selectedMerchant != null) {
                merchentID = selectedMerchant.getId();
            }
            EntertainerDatabaseHandler.removeObjectByIds(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Long.valueOf(LoginUserInfo.getUserID(this)), ModelFavouriteInfo.getMerchentIDFieldName(), merchentID);
        } catch (Exception e) {
        }
    }

    private void existActivity() {
        // Back navigation is delayed by 700 ms. The Handler is bound to the looper of the calling
        // thread, here the main thread, because the Volley callbacks run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        }, 700);
    }

    /**
     * Merges an API reply, or null after an error response, into the screen state. The featured
     * flag of the merchant given at launch is copied onto the reply before the reply is used
     * anywhere.
     */
    private void handleOutletsAdiResponse(ModelMerchant responceMerchant) {
        if (!isFinishing()) {

            if (selectedMerchant != null && responceMerchant != null) {
                responceMerchant.setIsFeatured(selectedMerchant.isFeatured());
            }
            if (responceMerchant != null) {
                responceMerchant.setIsShowCashLessBackBtn(isShowCashLessBackBtn);
            }

            // An outlet that was known at launch already has its fragment from setViews, so it
            // only needs the new data. selectedMerchant is replaced by a non-null response after
            // the fragment is notified.
            if (currentSelectedOutlet != null) {
                notifyFragmentsNewData(responceMerchant, isShowDelivery);
                if (responceMerchant != null) {
                    selectedMerchant = responceMerchant;
                }
            } else {
                // With no outlet at launch, the reply's first outlet becomes current. A null or
                // empty outlet list leaves it null, and addFragment then creates the fragment with
                // a null outlet.
                if (responceMerchant != null && responceMerchant.getOutlets() != null && responceMerchant.getOutlets().size() > 0) {
                    currentSelectedOutlet = responceMerchant.getOutlets().get(0);
                    selectedMerchant = responceMerchant;
                }
                addFragment();
                // The fragment gets this data only after the 700 ms delay in
                // notifyDelayedMerchantLoaded, not straight after addFragment.
                notifyDelayedMerchantLoaded();
                setBasicInfo();
            }

            // The favourite icon is made visible only for a logged-in user once a merchant is
            // known, because checkIsFav shows it.
            if (selectedMerchant != null && LoginUserInfo.getUserID(this) != null) {
                checkIsFav();
            }

            if(responceMerchant != null && btnShareDone != null) {
                btnShareDone.setBackgroundColor(EntertainerConstants.getCategoryColor(responceMerchant.getCategory()));
            }

            if (responceMerchant != null && currentSelectedOutlet != null) {
                // Builds "L - C - O - M" from location L, category C, outlet O and merchant M. The
                // favourite event in onClick puts the merchant before the outlet.
                String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + responceMerchant.getCategory() + " - " + currentSelectedOutlet.getName() + " - " + responceMerchant.getName();
                GTMController.pushOpenScreenEvent(screenName, "outlet screens");
            }
        }
    }

    /**
     * Adding stores each attribute linked to the merchant, then the merchant, then a user and
     * merchant favourite row, and then logs analytics and fires the in-app trigger. Removing
     * deletes the favourite row, then the stored merchant together with its stored attributes.
     * Exceptions are caught and ignored.
     */
    private void isAddMerchentToFav(boolean isFav) {
        try {
            if (selectedMerchant != null) {
                EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());

                //for analytics event
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("merchant_id", "" + selectedMerchant.getId());

                if (isFav) {
                    if (merchantAttributes != null) {

                        selectedMerchant.setAttributes(merchantAttributes);
                        for (ModelOutletAttributes modelAttributes : merchantAttributes) {
                            modelAttributes.setModelMerchant(selectedMerchant);
                            EntertainerDatabaseHandler.insertORUpdateObject(ModelOutletAttributes.class, modelAttributes);
                        }
                    }
                    EntertainerDatabaseHandler.insertORUpdateObject(ModelMerchant.class, selectedMerchant);
                    selectedMerchant.setIsFavourite(1);

                    ModelFavouriteInfo favouriteInfo = new ModelFavouriteInfo();
                    favouriteInfo.setUser_id(Long.valueOf(LoginUserInfo.getUserID(this)));
                    favouriteInfo.setMerchent_id(selectedMerchant.getId());
                    EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favouriteInfo);

                    AnalyticsEventJsonHandler.logEvent(this, "Merchant Detail", "click_add_favourite", jsonParams, false);

                    //Message trigger
                    MessageTriggerController.hitTrigger(ActivityMerchentDetailContainerNonDC.this, InAppMessageHandler.MARKED_FAVOURITE);

                } else {
                    selectedMerchant.setIsFavourite(0);
                    EntertainerDatabaseHandler.removeObjectByIds(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Long.valueOf(LoginUserInfo.getUserID(this)), ModelFavouriteInfo.getMerchentIDFieldName(), selectedMerchant.getId());

                    // The stored copy is read so that the attributes saved in the database, rather
                    // than the in-memory ones, are the ones deleted.
                    List<ModelMerchant> merchentList = EntertainerDatabaseHandler.getObjectsByID(ModelMerchant.class, ModelMerchant.getIDFieldName(), selectedMerchant.getId());
                    if (merchentList != null && merchentList.size() > 0) {
                        ModelMerchant merchant = merchentList.get(0);
                        if (merchant.getAttributes() != null && merchant.getAttributes().size() > 0) {
                            ArrayList<ModelOutletAttributes> attributesList = new ArrayList<ModelOutletAttributes>(merchant.getAttributes());
                            EntertainerDatabaseHandler.removeAllItems(ModelOutletAttributes.class, attributesList);
                        }
                        EntertainerDatabaseHandler.removeObject(ModelMerchant.class, merchentList.get(0));
                    }

                    AnalyticsEventJsonHandler.logEvent(this, "Merchant Detail", "click_remove_favourite", jsonParams, false);
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // For the favourite icon, the selected state is flipped first and the new state chooses
        // add or remove. Guests go to the skip-mode screen instead, and the icon stays unchanged.
        switch (v.getId()) {
            case R.id.iv_fav_merchant:
                if (LoginUserInfo.getUserID(this) != null) {
                    v.setSelected(!v.isSelected());
                    isAddMerchentToFav(v.isSelected());

                    if(selectedMerchant != null && currentSelectedOutlet != null){
                        String screenName = LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + selectedMerchant.getCategory() + " - " + selectedMerchant.getName() + " - " + currentSelectedOutlet.getName() ;
                        GTMController.pushOpenScreenEvent(screenName, "favourite");
                    }

                } else
                    EntertainerConstants.startSkipModeActivity(this);
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Outlet index changes reported by the fragment cause no action here.
     */
    @Override
    public void setCurrentOutletByIndex(int selectedTabIndex) {

    }

    /**
     * Lets the fragment ask for a fresh API load through the same path used on create.
     */
    @Override
    public void reloadMerchantData() {
        loadMerchantDetail();
    }

    /**
     * Hands the fragment the header button whose background handleOutletsAdiResponse tints with
     * the category colour.
     */
    @Override
    public Button getSharingSelectorBtn() {
        return btnShareDone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs a non-null selectedMerchant, which handleOutletsAdiResponse checks before calling. A
     * worker thread looks up the favourite row, and on a match it saves the merchant and sets its
     * flag to 1. It then posts message 0 to the main-thread handler, whose callback selects the
     * icon.
     */
    public void checkIsFav() {
        ivFavourites.setVisibility(View.VISIBLE);
        // The Handler is created on the calling thread, the main thread, so handleMessage runs
        // where views may be touched.
        handlerFavourites = new Handler(new HandlerFavouriteCheck());
        Thread checkIsMerchentFavThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = LoginUserInfo.getUserID(AppClass.getContext());
                    if (userId != null) {
                        EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                        List<ModelFavouriteInfo> listFavourites = EntertainerDatabaseHandler.getObjectsColumsByIDValues(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Long.valueOf(userId), ModelFavouriteInfo.getMerchentIDFieldName(), selectedMerchant.getId());
                        if (listFavourites != null && listFavourites.size() > 0) {
                            EntertainerDatabaseHandler.insertORUpdateObject(ModelMerchant.class, selectedMerchant);
                            selectedMerchant.setIsFavourite(1);
                        }
                    }
                } catch (Exception e) {

                }
                // Sent even after an exception, so the icon check still runs.
                if (handlerFavourites != null)
                    handlerFavourites.sendEmptyMessage(0);
            }
        });
        checkIsMerchentFavThread.start();

    }

    /**
     * Only ever selects the icon and never clears it, so a state the user set by clicking is kept.
     */
    private class HandlerFavouriteCheck implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (selectedMerchant.getIsFavourite() == 1)
                ivFavourites.setSelected(true);
            return true;
        }
    }

    /**
     * This method is used to notify fragments data is available
     * @param selectedMerchant merchant data to pass to the fragment
     * @param showDeliveryConcept delivery flag to pass to the fragment
     */
    public void notifyFragmentsNewData(ModelMerchant selectedMerchant, String showDeliveryConcept) {
        // The fragment stays null until addFragment runs, and data sent before that point is
        // dropped.
        if (fragmentMerchantOffer != null) {
            fragmentMerchantOffer.notifyMerchantDataUpdate(selectedMerchant, showDeliveryConcept);
        }
    }

    /**
     * This method is used to notify api call started
     */
    public void notifyApiCallStarted() {
        if (fragmentMerchantOffer != null) {
            fragmentMerchantOffer.notifyApiCallStarted();
        }
    }


    /**
     * This method is called after UI is set , so it sends the selected outlet data to the fragments
     */
    private void notifyDelayedMerchantLoaded() {

        // commitAllowingStateLoss runs the transaction later, so the delay gives the new fragment
        // time to be attached before it receives data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFragmentsNewData(selectedMerchant, isShowDelivery);
                if (outletIDPassed != null && selectedMerchant != null) {
                    List<ModelOutletItem> outletItemsList = selectedMerchant.getOutlets();
                    if (outletItemsList != null) {
                        for (int i = 0; i < outletItemsList.size(); i++) {
                            // IDs are matched as strings. outletIDPassed "42" matches an outlet
                            // whose getId() is 42 at index i, and the fragment selects that index.
                            // With no match the fragment keeps its default outlet.
                            if (outletIDPassed.equals("" + outletItemsList.get(i).getId())) {
                                notifyOtherOutletOffersSelectedIndex(i);
                                break;
                            }
                        }
                    }
                }
            }
        }, 700);
    }

    /**
     * This method is set position of selected outlet
     * @param selectedPosition index of the selected outlet
     */
    public void notifyOtherOutletOffersSelectedIndex(int selectedPosition) {
        if (fragmentMerchantOffer != null) {
            fragmentMerchantOffer.notifySelectedOutlet(selectedPosition);
        }
    }

    /**
     * Any broadcast with the merchant-update action reloads the details. It is only received
     * between onResume and onPause.
     */
    BroadcastReceiver updateOfferBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMerchantDetail();
        }
    };

    @Override
    protected void onResume() {
        registerUpdateListener();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unRegisterUpdateListener();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A second unregister after onPause is harmless, because LocalBroadcastManager ignores a
        // receiver that is not registered.
        unRegisterUpdateListener();
        super.onDestroy();
    }

    private void registerUpdateListener() {
        // Registers the local receiver that reloads merchant details
        LocalBroadcastManager.getInstance(this).registerReceiver(updateOfferBroadcastListener,
                new IntentFilter("com.zalmefen.yahalah.merchent.update"));
    }

    private void unRegisterUpdateListener() {
        // Unregisters the local receiver that reloads merchant details
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateOfferBroadcastListener);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. getIntentData fills the fields that setViews and setBasicInfo read,
        // and the API load runs here only when no link URI already started one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        if(savedInstanceState != null) {
            // Runs only when the activity is recreated from saved state.
            AppClass.checkSystemLanguage();
        }
        getIntentData();
        setViews();
        setBasicInfo();

        if (!isLoadMerchantFromDeepLinkingData(null)) {
            loadMerchantDetail();
        }
        MessageTriggerController.hitTrigger(this, InAppMessageHandler.MERCHANT_DETAIL_PAGE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's URI replaces the link fields and starts a reload. Its extras are not
        // read, because getIntentData is not called again.
        isLoadMerchantFromDeepLinkingData(intent);
    }

    /**
     * This method is used to check if the activity launch by deep link
     * @param intent intent to read, or null to use the launch intent
     * @return true if deep link data was found and loading started
     */
    private boolean isLoadMerchantFromDeepLinkingData(Intent intent) {
        // A null argument means the launch intent is used. Push notification handling runs for
        // every intent, before the URI is checked.
        try {
            Uri deepLinkingUri;
            if (intent != null) {
                deepLinkingUri = intent.getData();
            } else {
                intent = this.getIntent();
                deepLinkingUri = intent.getData();
            }
            EntertainerStaticMethods.showPushNotifications(this, intent);

            if (deepLinkingUri != null) {
                merchantIDFromDeepLink = deepLinkingUri.getQueryParameter("merchant_id");
                outletIDPassed = deepLinkingUri.getQueryParameter("outlet_id");
                // Query values overwrite earlier fields even when absent, so an outlet ID from the
                // extras becomes null if the link has no outlet_id.
                isShowDelivery = deepLinkingUri.getQueryParameter("show_delivery");
                selectedCategory = deepLinkingUri.getQueryParameter("category");

                // Without merchant_id, path segments supply the ID. For example, path /123 gives
                // merchant "123", and /123/1 gives merchant "123" with delivery flag "1".
                if (merchantIDFromDeepLink == null) {
                    List<String> listDeepLinkValues = deepLinkingUri.getPathSegments();
                    if (listDeepLinkValues != null) {
                        if (listDeepLinkValues.size() == 1) {
                            merchantIDFromDeepLink = deepLinkingUri.getLastPathSegment();
                        } else if(listDeepLinkValues.size() > 1){
                            merchantIDFromDeepLink = listDeepLinkValues.get(0) ;
                            isShowDelivery = listDeepLinkValues.get(1);
                        }
                    }
                }
                if (merchantIDFromDeepLink != null && !merchantIDFromDeepLink.equals("")) {
                    // Hidden until the reply arrives; every response and error callback makes the
                    // container visible again.
                    flContainer.setVisibility(View.GONE);
                }
                loadMerchantDetail();
                AnalyticsEventJsonHandler.logEvent(this, "Merchant Detail", "DeepLink", true);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
