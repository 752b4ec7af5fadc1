/*
 * Shows a savings breakdown built from a ModelPlayerResponce that is passed in through the
 * fragment arguments, in a vertical RecyclerView. On view creation it registers a local broadcast
 * receiver for "update_latest_badge_level_intent", builds the adapter, and reports a
 * SAVING_BREAK_DOWN event to both HermesTriggerController and AppBoyController. That broadcast and
 * a swipe refresh both call the player info API. The receiver is unregistered in onDestroy.
 */
package com.zalmefen.connect.userprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.ProfileSavingsFragmentAdapter;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.yahalah.R;

public class ProfileSavingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created lazily by its getter and then reused, because LocalBroadcastManager unregisters by
     * the same receiver instance that was registered.
     */
    private BroadcastReceiver latestEarnbadgeLevelUpdateReceiver;
    private ModelPlayerResponce reponceModel;
    private RecyclerView recyclerViewSavingsProfile;

    private void getLatestEarnBadgeLevel() {

        ApisRequestManager.hitLoadPlayerInfoApi(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Guards against a reply that arrives after the host activity is gone or
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

            }

            @Override
            public void requestStarted() {
                super.requestStarted();
            }

            @Override
            public void requestEndedWithError(VolleyError volleyError) {
            }
        });
    }

    /**
     * Needs the layout manager set in onViewCreated first. Nested scrolling stays enabled so the
     * list can scroll inside a scrolling parent.
     */
    private void initRecyclerView(ModelPlayerResponce reponceModel) {
        recyclerViewSavingsProfile.setAdapter(new ProfileSavingsFragmentAdapter(reponceModel, getActivity()));
        recyclerViewSavingsProfile.setNestedScrollingEnabled(true);
    }

    /**
     * Parcels the player model under "modelPlayerResponce", the key onViewCreated reads back; the
     * return type is the base Fragment.
     */
    public static Fragment newInstance(ModelPlayerResponce modelPlayerResponce) {
        ProfileSavingsFragment profileSavingsFragment = new ProfileSavingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("modelPlayerResponce", modelPlayerResponce);
        profileSavingsFragment.setArguments(args);
        return profileSavingsFragment;
    }

    private void registerLatestEarnbadgeLevelUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getLatestEarnbadgeLevelUpdateReceiver(),
                new IntentFilter("update_latest_badge_level_intent"));
    }

    private void unRegisterLatestEarnbadgeLevelUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getLatestEarnbadgeLevelUpdateReceiver());
    }

    /**
     * Returns the same receiver on every call, and each broadcast it gets starts a fresh player
     * info request.
     */
    public BroadcastReceiver getLatestEarnbadgeLevelUpdateReceiver() {
        if (latestEarnbadgeLevelUpdateReceiver == null) {
            latestEarnbadgeLevelUpdateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    getLatestEarnBadgeLevel();
                }
            };
        }
        return latestEarnbadgeLevelUpdateReceiver;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_savings_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration made in onViewCreated.
        unRegisterLatestEarnbadgeLevelUpdateReceiver();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        getLatestEarnBadgeLevel();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model comes from the arguments set by newInstance, and the layout manager is
        // attached before initRecyclerView sets the adapter.
        reponceModel = getArguments().getParcelable("modelPlayerResponce");
        recyclerViewSavingsProfile = (RecyclerView) view.findViewById(R.id.recycler_view_savings_profile);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewSavingsProfile.setLayoutManager(linearLayoutManager);

        registerLatestEarnbadgeLevelUpdateReceiver();
        initRecyclerView(reponceModel);
        // These analytics events fire on every view creation, so they fire again whenever the
        // fragment's view is recreated.
        HermesTriggerController.triggerEvent("SAVING_BREAK_DOWN", null, null);
        AppBoyController.sendCustomEvent("SAVING_BREAK_DOWN");
    }
}
