/*
 * Runs the home tab: it inflates the home layout, fetches the home sections through
 * ControllerFragmentHome and shows them in a pull-zoom list, and passes taps on categories, search
 * and the location label to the hosting activity through OnInteractionHomeActivityListener. The
 * chosen location id in curecntLocId gates category taps and search: while it is empty, they open
 * a tutorial dialog that leads into the sliding location picker instead. Picking a location reruns
 * setLocation, which refetches the sections and updates the label. onViewCreated wires views,
 * controllers, broadcasts and listeners in a fixed order, and the refresh broadcasts or a restored
 * connection start another fetch.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.yahalah.R;
import com.zalmefen.connect.adaptors.AdaptorHomeRecyclerView;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.CategoriesController;
import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.credentials.ActivityNewUser;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.dialoges.DialogKaligoAdvertDisplay;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.interfaces.FragmentHomeListener;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.offerstabs.FragmentContainerOffersTab;
import com.zalmefen.connect.offerstabs.FragmentContainerTravelLocations;
import com.zalmefen.connect.tutorials.HomeLocationTutorialDialog;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.AppSettingsPreference;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.InternetConnectionListener;
import com.zalmefen.yahalah.AppClass;

import java.util.List;
import java.util.Locale;

public class FragmentHomeV5 extends Fragment implements View.OnClickListener, FragmentHomeListener {

    /**
     * Set in onAttach from the host context and cleared in onDetach; it stays null if the host
     * does not implement the interface.
     */
    private OnInteractionHomeActivityListener interactionListener;
    private View rlHomeScreen;
    private SearchView searchView;
    private TextView tvChangeLocation;
    private ProgressBar pbHomeLoading, pbLocationsLoading;
    private View viewInternetError;
    private InternetConnectionListener.OnInternetConnectionListener internetStatusReceiver;
    private AdaptorHomeRecyclerView adapterHomeRecyclerView;
    private PullZoomRecyclerView recyclerViewHome;
    /**
     * Null until the first successful fetch; the connectivity listener uses this to decide whether
     * a refetch is still needed.
     */
    private List<ModelHomeSectionItem> homeSectionsList;
    private ControllerFragmentHome controllerHomeFragment;
    private SlidingUpPanelLayout slidingPanelBottom;
    private ExpandableListView listViewLocations;
    private ControllerLocationsList locationsController;
    /**
     * Null until setLocation runs; an empty string means the user has not chosen a location yet,
     * and the category, tab and search handlers check for it before doing anything.
     */
    private String curecntLocId;
    private BroadcastReceiver homeUpdateReceiver;
    /**
     * Last result delivered by the home controller, kept for the travel and getaway flows; it may
     * still be null if no fetch has finished.
     */
    private ModelHomeScreenInfo.ModelHomeInfoData modelHomeInfoData;
    /**
     * Reused between calls, so a null category id logs the code left by the previous selection.
     */
    private String analyticsCategoryCode = "";

    /**
     * Falls back to the stored location when setLocation has not set the id. With no location it
     * hides the spinner and opens the location tutorial; the demographics check runs in either
     * case.
     */
    private void checkIfNoLocationSelected() {
        if (curecntLocId == null)
            curecntLocId = LoginUserInfo.getUserLocationID(getActivity());

        if (curecntLocId.equals("")) {
            pbHomeLoading.setVisibility(View.GONE);
            showGuideArrow();
        }

        showDemographicsDialog();
    }

    /**
     * Reaches the inner text field of the SearchView by its framework id; any failure is caught,
     * and the field keeps its default look.
     */
    private void customizeSearchView() {
        try {
            AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            searchText.setTextColor(Color.WHITE);
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_14));
            // This second color call is the one that takes effect; the white set above is
            // overwritten.
            searchText.setTextColor(Color.DKGRAY);
            searchText.setHint(getResources().getString(R.string.quick_search));
            searchText.setSingleLine(true);
            searchText.setHintTextColor(Color.GRAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the offers container for a category, with a named client tab when one is given, and
     * logs a select_category event whose JSON is {"category_id":"<code>"}.
     */
    private void loadOffersCategory(String catId, String clientTabName) {
        try {
            if(catId != null)
                analyticsCategoryCode = EntertainerConstants.getAnalyticsCategoryID(catId);
            if (clientTabName != null)
                interactionListener.addFragment(FragmentContainerOffersTab.newInstance(catId, clientTabName
                ), this, FragmentContainerOffersTab.class.getName(), true);
            else
                interactionListener.addFragment(FragmentContainerOffersTab.newInstance(catId),
                        this, FragmentContainerOffersTab.class.getName(), true);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Home", "select_category",
                    "{\"category_id\":\"" + analyticsCategoryCode + "\"}", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the bottom tabs show and the keyboard hides even when adding
        // the fragment failed.
        interactionListener.onShowBottomTabs();
        EntertainerConstants.hideKeyboard(getContext());
    }
    /**
     * With getaways enabled and home data loaded, this opens getaways; with getaways enabled but
     * no home data yet, it does nothing. With getaways disabled, it opens the travel locations
     * container instead.
     */
    private void loadTravelCategory(String catId) {
        if (EntertainerConstants.isGetawaysEnabled()) {
            if (modelHomeInfoData != null) {
                String kaluggoKey = modelHomeInfoData.getKaligoSignInApiEndpoint();
                String isKaligoTravelEnable = modelHomeInfoData.getIsKaligoTravelEnable();
                AppPreferences.getValueForKey(AppClass.getContext(), "is_getaways_enable");
                if (EntertainerConstants.isGetawaysEnabled())
                    EntertainerStaticMethods.openGetaways(getActivity(), null);
                else {
                    // Falls back to plain offers unless both the sign-in endpoint and the flag are
                    // present and the flag reads "1" or "true" in any case; otherwise it shows the
                    // advert dialog, whose View Offers action opens the same offers.
                    if (kaluggoKey == null || isKaligoTravelEnable == null
                            || !(isKaligoTravelEnable.equalsIgnoreCase("1") || isKaligoTravelEnable.equalsIgnoreCase("true"))) {
                        loadOffersCategory(catId, null);
                    } else {
                        DialogKaligoAdvertDisplay kaliggoDialog = new DialogKaligoAdvertDisplay(getActivity(), catId, kaluggoKey);
                        kaliggoDialog.setOnKaligoAdvertListener(new DialogKaligoAdvertDisplay.OnKaligoAdvertListener() {
                            @Override
                            public void onViewOffersCalled(String catID) {
                                loadOffersCategory(catID, null);
                            }

                            @Override
                            public void onStartBookingCalled() {

                            }

                            @Override
                            public void onCanceledCalled() {

                            }
                        });
                        kaliggoDialog.show();
                    }
                }
            }
        }
        else {


                if (catId != null) {
                    this.analyticsCategoryCode = EntertainerConstants.getAnalyticsCategoryID(catId);
                }
                // The current home data is handed over as is and may be null if no fetch has
                // completed.
                this.interactionListener.addFragment(FragmentContainerTravelLocations.newInstance(catId, this.modelHomeInfoData), FragmentHomeV5.this, FragmentContainerTravelLocations.class.getName(), true);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Home", "select_category", "{\"category_id\":\"" + this.analyticsCategoryCode + "\"}", true);
                this.interactionListener.onShowBottomTabs();
                EntertainerConstants.hideKeyboard(getContext());

                //Triggers for Hermes
            HermesTriggerController.triggerEvent("COUNTRIES", null, null);
            AppBoyController.sendCustomEvent("COUNTRIES");
        }
    }

    /**
     * Arguments start as an empty bundle; all state is built in onViewCreated.
     */
    public static FragmentHomeV5 newInstance() {
        FragmentHomeV5 fragment = new FragmentHomeV5();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both actions lead to refreshHome; the same receiver instance from getHomeUpdateReceiver is
     * needed so that unregistering later matches this registration.
     */
    private void registerHomeUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("yahalah_update_smiles_intent");
        intentFilter.addAction("yahalah_refresh_home");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getHomeUpdateReceiver(), intentFilter);
    }

    /**
     * Removes any earlier listener first, so repeated offline calls to setLocation do not stack
     * duplicate callbacks.
     */
    private void registerInternetReceiver() {
        if (internetStatusReceiver != null)
            unregisterInternetReceiver(internetStatusReceiver);
        internetStatusReceiver = new InternetConnectionListener.OnInternetConnectionListener() {
            @Override
            public void onConnectionChanged() {
                if (ConnectionDetector.checkInternetConnection(getActivity())) {
                    viewInternetError.setVisibility(View.GONE);
                    // Refetches on reconnection only when no sections have loaded yet, so a screen
                    // that already shows content is not reloaded.
                    if (homeSectionsList == null && controllerHomeFragment != null)
                        controllerHomeFragment.doHomeScreenInfoFetch();
                } else {
                    ((TextView) viewInternetError).setText(getResources().getString(R.string.internet_connection_issue));
                    viewInternetError.setVisibility(View.VISIBLE);
                }
            }
        };
        InternetConnectionListener.addInternetReceiver(internetStatusReceiver);
    }

    /**
     * Reads the stored location and fetches home data only when online and a location is set. When
     * offline, it shows the error view and waits for connectivity. Online with no location, it
     * starts no fetch and leaves the spinner to checkIfNoLocationSelected.
     */
    private void setLocation() {
        try {
            curecntLocId = LoginUserInfo.getUserLocationID(getActivity());
            if (controllerHomeFragment != null) {
                // The controller must already exist, which is why setupController runs before this
                // in onViewCreated.
                if (ConnectionDetector.checkInternetConnection(getActivity()) && !curecntLocId.equals("")) {
                    pbHomeLoading.setVisibility(View.VISIBLE);
                    controllerHomeFragment.doHomeScreenInfoFetch();
                } else if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                    pbHomeLoading.setVisibility(View.GONE);
                    viewInternetError.setVisibility(View.VISIBLE);
                    registerInternetReceiver();
                }
            }
            if (!curecntLocId.equals("")) {
                tvChangeLocation.setText(LoginUserInfo.getUserLocationName(getActivity()));

                if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                    if (getActivity().getIntent().getExtras().containsKey(ActivityNewUser.class.getName())) {
                        if (getActivity().getIntent().getExtras().getBoolean(ActivityNewUser.class.getName())) {
                            try {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s", getActivity().getResources().getString(R.string.app_scheme), getActivity().getResources().getString(R.string.productslist_deeplink)))));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else
                            loadOffersCategory(CategoriesController.getFirstCategoryAPIName(), null);
                        getActivity().getIntent().removeExtra(ActivityNewUser.class.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and listeners that the later setup steps read, so it must run first in
     * onViewCreated.
     */
    private void setScreenViews(View view) {
        rlHomeScreen = view.findViewById(R.id.rl_layout_home);
        recyclerViewHome = (PullZoomRecyclerView) view.findViewById(R.id.recycler_home);
        LinearLayoutManager recyclerlm = new LinearLayoutManager(getActivity());
        recyclerlm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewHome.setLayoutManager(recyclerlm);
        tvChangeLocation = (TextView) view.findViewById(R.id.tv_search_location);
        tvChangeLocation.setOnClickListener(this);
        viewInternetError = view.findViewById(R.id.tv_internet_error_home);
        searchView = (SearchView) view.findViewById(R.id.search_view_home);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.clearFocus();
        customizeSearchView();
        pbHomeLoading = (ProgressBar) view.findViewById(R.id.pb_home_loading);
        pbLocationsLoading = (ProgressBar) view.findViewById(R.id.pb_locations);
        Button btnDonelocation = (Button) view.findViewById(R.id.btn_done_location);
        // Collapses the picker and saves the location selection through the locations controller;
        // the false argument is passed through unchanged.
        btnDonelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPanelBottom.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                if (locationsController != null)
                    locationsController.setPrefrencesData(false);
            }
        });
        recyclerViewHome.getRecyclerView().setNestedScrollingEnabled(true);
        recyclerViewHome.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast holds because setScreenViews installed a LinearLayoutManager on this
                // list.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem > 0 && tvChangeLocation.getVisibility() == View.VISIBLE) {
                    searchView.onActionViewExpanded();
                    searchView.clearFocus();
                    tvChangeLocation.setVisibility(View.GONE);
                } else if (firstVisibleItem == 0 && tvChangeLocation.getVisibility() == View.GONE) {
                    searchView.onActionViewCollapsed();
                    tvChangeLocation.setVisibility(View.VISIBLE);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Parallax effect on the first item: it moves at half the scroll speed
                View child = recyclerView.getChildAt(0);
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position == 0) {
                        // getTop() and 2 are ints, so the division truncates toward zero before
                        // the float conversion: a top of -101 gives -50, and the child shifts down
                        // by 50 px.
                        float y = child.getTop() / 2;
                        child.setTranslationY(-y);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Creates the home controller and its callback; the fetch itself is started later by
     * setLocation, refreshHome or the connectivity listener.
     */
    private void setupController() {
        controllerHomeFragment = new ControllerFragmentHome(getActivity());
        controllerHomeFragment.setHomeControllerListener(new ControllerFragmentHome.HomeFragmentControllerListener() {
            @Override
            public void onHomeInfoUpdated(final ModelHomeScreenInfo.ModelHomeInfoData modelHomeInfoData) {
                try {
                    pbHomeLoading.setVisibility(View.GONE);
                    FragmentHomeV5.this.modelHomeInfoData = modelHomeInfoData;
                    if (modelHomeInfoData != null) {
                        homeSectionsList = modelHomeInfoData.getHomeSections();
                        rlHomeScreen.setVisibility(View.VISIBLE);
                        // A fresh adapter is created on every update rather than refreshing the
                        // old one, so each fetch replaces the whole list.
                        adapterHomeRecyclerView = new AdaptorHomeRecyclerView(getActivity(), homeSectionsList, FragmentHomeV5.this, recyclerViewHome);
                        recyclerViewHome.setAdapter(adapterHomeRecyclerView);
                    } else if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                        ((TextView) viewInternetError).setText(getResources().getString(R.string.internet_connection_issue));
                        viewInternetError.setVisibility(View.VISIBLE);
                    } else {
                        viewInternetError.setVisibility(View.VISIBLE);
                        ((TextView) viewInternetError).setText(getResources().getString(R.string.opps_wrong));
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheersInfoUpdated() {

            }
        });

        controllerHomeFragment.checkCheersConfig();


    }

    /**
     * Needs listViewLocations and pbLocationsLoading, so it runs after setScreenViews and
     * setupLocationsSlider.
     */
    private void setupLocationController() {
        locationsController = new ControllerLocationsList(getActivity(), pbLocationsLoading, listViewLocations);
        locationsController.setOnLocationChangeListener(new ControllerLocationsList.OnLocationChangeListener() {
            @Override
            public void onLocationChange() {
                interactionListener.onLocationChange();
                EntertainerConstants.hideKeyboard(getContext());
                setLocation();
            }
        });
    }

    private void setupLocationsSlider(View view) {
        slidingPanelBottom = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        listViewLocations = (ExpandableListView) view.findViewById(R.id.ex_listview_locations);
        slidingPanelBottom.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }

    /**
     * Hides the location label while the search field is open and restores it on close; returning
     * false from onClose lets the SearchView collapse as usual.
     */
    private void setupSearchListeners() {
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvChangeLocation.setVisibility(View.VISIBLE);
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChangeLocation.setVisibility(View.GONE);
            }
        });

        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Without a location, a submitted query opens the tutorial instead of searching;
                // returning true marks the submit as handled.
                if (curecntLocId.equals(""))
                    showGuideArrow();
                else startSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void showDemographicsDialog() {
        EntertainerStaticMethods.isDemoGraphicsDialogShow(getActivity(), "home_screen", new DemographicVerificationListener() {
            @Override
            public void onDemographicVerified() {

            }

            @Override
            public void onDemographicVerificationCanceled() {

            }
        });
    }

    /**
     * Shows the location tutorial; its OK button hides the keyboard and bottom tabs only while a
     * host is attached, then always expands the location picker.
     */
    private void showGuideArrow() {
        HomeLocationTutorialDialog locationTutorialDialog = new HomeLocationTutorialDialog(getActivity(), new HomeLocationTutorialDialog.OnDoneListener() {
            @Override
            public void onOkClicked() {
                if (interactionListener != null) {
                    EntertainerConstants.hideKeyboard(getContext());
                    interactionListener.onHideBottomTabs();
                }
                showLocationsPicker();
            }
        });
        locationTutorialDialog.show();
    }

    /**
     * Sends the trimmed query to the host, then clears the field without resubmitting (false) and
     * drops focus.
     */
    private void startSearch() {
        interactionListener.startSearch(searchView.getQuery().toString().trim());
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    private void unRegisterHomeUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getHomeUpdateReceiver());
    }

    private void unregisterInternetReceiver(final InternetConnectionListener.OnInternetConnectionListener receiver) {
        InternetConnectionListener.removeReceiver(receiver);
    }

    /**
     * Collapses the search field only if it is currently expanded.
     */
    public void clearSearchView() {
        if (!searchView.isIconified())
            searchView.setIconified(true);
    }

    /**
     * Created lazily and then reused, so registering and unregistering both refer to the same
     * instance.
     */
    public BroadcastReceiver getHomeUpdateReceiver() {
        if (homeUpdateReceiver == null) {
            homeUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshHome();
                }
            };
        }
        return homeUpdateReceiver;
    }

    /**
     * Uses the loaded home data when there is some; otherwise it asks the controller to load the
     * getaway data with true.
     */
    public void loadGetAwayInterestial(){
        if(modelHomeInfoData != null) {
            controllerHomeFragment.openKaligoAvert(modelHomeInfoData);
        }
        else{
            controllerHomeFragment.loadKaligo(true);
        }
    }

    /**
     * Reuses an offers container already on the host by switching its tab; otherwise it adds a new
     * one, mapping the deep-link category to a category name first.
     */
    public void loadScreenViaDeepLinking(String selCategory, String clientTabName) {
        try {
            Fragment offerFull = interactionListener.getExistingFragment(FragmentContainerOffersTab.class.getName());
            if (offerFull != null)
                ((FragmentContainerOffersTab) offerFull).setPageSelected(clientTabName);
            else
                interactionListener.addFragment(FragmentContainerOffersTab.newInstance(EntertainerConstants.getCategoryNameByDeepLink(getActivity(), selCategory), clientTabName
                ), this, FragmentContainerOffersTab.class.getName(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            interactionListener = (OnInteractionHomeActivityListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a location, this shows the tutorial. Any category containing "Travel" opens the
     * offers container on the Travel category with the given tab and sub-tab; other categories go
     * through loadOffersCategory with the client name.
     */
    @Override
    public void onCategoryAndTabSelected(String category, String clientName, String tabId, String subTabID) {
        if (curecntLocId.equals(""))
            showGuideArrow();
        else {
            if(category.contains("Travel")){
                interactionListener.addFragment(FragmentContainerOffersTab.newInstance("Travel", clientName, subTabID, tabId
                ), this, FragmentContainerOffersTab.class.getName(), true);
            } else loadOffersCategory(category, clientName);
        }
    }

    @Override
    public void onCategorySelected(String category) {
        if (curecntLocId.equals(""))
            showGuideArrow();
        else if(category != null){
            // The Travel tile opens getaways, or the travel countries without them.
            if (category.equals(EntertainerConstants.TRAVEL_CAT_API_NAME))
                loadTravelCategory(category);
            else
                loadOffersCategory(category, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done_location) {
            slidingPanelBottom.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        } else if (v.getId() == R.id.iv_remove_chears_banner) {
            // The key carries the user id, so hiding the banner is stored per user.
            AppSettingsPreference.setValueForKey("is_show_cheers_on_home" + LoginUserInfo.getUserID(getActivity()), 0);
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + "-homescreen", "delete_cheers");
        } else if (v.getId() == R.id.rl_cheers_container) {
            // The cheers entry opens the first category directly on its cheeroffers tab.
            loadOffersCategory(CategoriesController.getFirstCategoryAPIName(), "cheeroffers");
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + "-homescreen", "cheers_click");
        } else if (v.getId() == R.id.tv_search_location) {
            EntertainerConstants.hideKeyboard(getContext());
            interactionListener.onHideBottomTabs();
            showLocationsPicker();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Home", "click_location", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_v5, container, false);
    }

    @Override
    public void onDestroy() {
        // Both registrations are undone here, in onDestroy, rather than when the view is
        // destroyed.
        unregisterInternetReceiver(internetStatusReceiver);
        unRegisterHomeUpdateReceiver();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        interactionListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        if (locationsController != null)
            locationsController.onResume();

        // setLocation, which runs in onViewCreated before this, removes the extra once a location
        // exists. So the picker opens here on first resume only for a new user who has no location
        // yet; it opens 500 ms later through a Handler made on the calling thread.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey(ActivityNewUser.class.getName())) {
            if (getActivity().getIntent().getExtras().getBoolean(ActivityNewUser.class.getName())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLocationsPicker();
                    }
                }, 500);
            }
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views come first, then the slider, then the home controller. setLocation needs the
        // controller and sets curecntLocId, which the search listeners and
        // checkIfNoLocationSelected read afterwards.
        setScreenViews(view);
        setupLocationsSlider(view);
        setupController();
        setLocation();
        setupSearchListeners();
        setupLocationController();
        registerHomeUpdateReceiver();
        checkIfNoLocationSelected();

    }

    /**
     * Runs on either local broadcast action and does nothing before setupController has made the
     * controller.
     */
    public void refreshHome() {
        if (controllerHomeFragment != null)
            controllerHomeFragment.doHomeScreenInfoFetch();
    }

    /**
     * Guarded so a call that arrives before setupLocationsSlider has assigned the panel, such as
     * the delayed one from onResume, does nothing.
     */
    public void showLocationsPicker() {
        if (slidingPanelBottom != null)
            slidingPanelBottom.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
