/*
 * Shows the signed-in user's favourite merchants in a vertical list read from the local database.
 * loadFavMerchetnsFromDB is the one load path: it raises the pull-to-refresh spinner, looks up the
 * user's favourite records and then the merchants they point to, and hands the result to
 * notifyOutletsViews, which swaps the adaptor's data and toggles the empty-state view. The load
 * runs on view creation, on every resume, on pull-to-refresh and whenever the fragment is shown
 * again. Tapping a row opens that merchant's detail screen when a connection is available.
 */
package com.zalmefen.connect.favouritestab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.adaptors.MerchentsRecyclerViewAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavourites extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced as a whole by each load and set to null if the load's query fails; row taps index
     * into it by position.
     */
    private List<ModelMerchant> allMerchantsList;
    private RecyclerView recyclerViewMerchants;
    private View includerNoFav;
    private MerchentsRecyclerViewAdaptor recyclerViewMerchantsAdaptor;
    private SwipeRefreshLayout swipeLayout;

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    public static FragmentFavourites newInstance() {
        FragmentFavourites fragment = new FragmentFavourites();
        // if you have data to send with fragment's object, obtain it in arguments and send with fragment's object.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void notifyOutletsViews() {
        // Each load replaces the adaptor's data with allMerchantsList and rebinds all rows; a null
        // or empty list also shows the no-favourites view.
        recyclerViewMerchantsAdaptor.setOutletsArray(allMerchantsList);
        recyclerViewMerchantsAdaptor.notifyDataSetChanged();
        if (allMerchantsList == null || allMerchantsList.size() == 0) {
            includerNoFav.setVisibility(View.VISIBLE);

        } else {
            includerNoFav.setVisibility(View.GONE);
        }
    }

    private void setScreenViews(View view) {
        recyclerViewMerchants = view.findViewById(R.id.recycler_outlets);
        includerNoFav = view.findViewById(R.id.includer_no_fav);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewMerchants.setLayoutManager(linearLayoutManager);
        recyclerViewMerchantsAdaptor = new MerchentsRecyclerViewAdaptor(getActivity(),true,"all");
        recyclerViewMerchants.setAdapter(recyclerViewMerchantsAdaptor);
        setupRecyclerItemClickListner();
        swipeLayout = view.findViewById(R.id.swipe_container_outlets);
        // Pulling down calls onRefresh, which reloads from the database.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange,
                R.color.color_red,
                com.engagement.R.color.color_blue,
                R.color.color_green);
    }

    private void setupRecyclerItemClickListner() {
        recyclerViewMerchants.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, RecyclerView parentview) {

                        // Opening details needs a connection; offline, only an error dialog
                        // appears.
                        if (ConnectionDetector.checkInternetConnection(getActivity())) {
                            try {
                                // An exception here, such as a position that is stale after a
                                // reload, is logged and the tap does nothing.
                                ActivityMerchentDetailContainer.startActivity(getActivity(), allMerchantsList.get(position), null, null,false);

                                // The event payload is a JSON object built by string joining, e.g.
                                // {"merchant_id":"42"} for a merchant whose id is 42.
                                AnalyticsEventJsonHandler.logEvent(getActivity(), "Favourites", "select_favourites",  "{\"merchant_id\":\"" + allMerchantsList.get(position).getId() + "\"}", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new DialogCommonError(getActivity(), getResources().getString(R.string.internet_connection_issue)).show();
                        }


                    }
                })
        );
    }

    private void showProgressBarTop() {
        swipeLayout.setRefreshing(true);
    }

    public void loadFavMerchetnsFromDB() {
        new ThreadHandlers(getActivity(), new OnThreadHandlerListener() {
            // Result slot for this load: each call makes a new listener, so the field starts null
            // and stays null if the query below throws.
            List<ModelMerchant> merchentsListFromDB;

            @Override
            public void onDoProcess(Context context, Object obj) {
                try {
                    EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                    // Favourite rows are matched on the login user ID turned into an Integer. If
                    // this or a later query throws, merchentsListFromDB stays null and the screen
                    // ends up showing the no-favourites view.
                    List<ModelFavouriteInfo> favouritesList = EntertainerDatabaseHandler.getObjectsByID(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(LoginUserInfo.getUserID(context)));
                    EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                    List<Long> merchentIdsList = new ArrayList<>();
                    for (ModelFavouriteInfo favouriteInfo : favouritesList) {
                        // Collects the merchant IDs of all favourite rows so the merchants can be
                        // fetched in one query by ID list.
                        merchentIdsList.add(favouriteInfo.getMerchent_id());
                    }
                    merchentsListFromDB = (List<ModelMerchant>) EntertainerDatabaseHandler.getObjectsColumsByIDsList(ModelMerchant.class, ModelMerchant.getIDFieldName(), merchentIdsList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onDoProcess(context, obj);
            }

            @Override
            public void onProcessStarted(Context context) {
                // The spinner goes up before the query and comes down in onProcessDone.
                showProgressBarTop();

                super.onProcessStarted(context);
            }

            @Override
            public void onProcessDone(Context context, Object obj) {
                hideProgressBarTop();
                // The whole result replaces the previous list, including null after a failed
                // query; notifyOutletsViews treats null like empty.
                allMerchantsList = merchentsListFromDB;
                notifyOutletsViews();
                super.onProcessDone(context, obj);
            }
        }).start();
        // Hides the empty view while the load is pending; includerNoFav is null if this runs
        // before setScreenViews, hence the check.
        if (includerNoFav != null) {
            includerNoFav.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts non-null so the click handler has a list before the first load finishes.
        allMerchantsList = new ArrayList<>();
        setScreenViews(view);
        loadFavMerchetnsFromDB();
        // Screen-open analytics: the tag joins the user's location name with "-favourites".
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + "-favourites", "Favorites");
        HermesTriggerController.triggerEvent("FAVOURITES", null, null);
        AppBoyController.sendCustomEvent("FAVOURITES");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads whenever the fragment becomes visible, so favourites changed elsewhere show up.
        if (!hidden) {
            loadFavMerchetnsFromDB();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh() {
        loadFavMerchetnsFromDB();
    }

    @Override
    public void onResume() {
        loadFavMerchetnsFromDB();
        super.onResume();

    }
}
