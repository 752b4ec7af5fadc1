/*
 * Shows smiles in a RecyclerView. They are fetched through GetSmilesController only when the
 * stored member type equals "2", ignoring case; for any other type the list gets an adapter built
 * with null data and no request is made. The same check runs when the view is created and whenever
 * a "yahalah_update_smiles_intent" local broadcast arrives, so both paths share getSmiles. A
 * progress bar is shown while a request runs and hidden when it ends, and the list is hidden when
 * nothing usable came back.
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
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitor.controllers.GetSmilesController;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getsmiles.GetSmiles;
import com.zalmefen.connect.adaptors.ProfileSmilesFragmentAdapter;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

public class ProfileSmilesFragment extends Fragment {

    private RecyclerView recyclerViewSavingsProfile;
    /**
     * Created lazily by getHomeUpdateReceiver and kept, so that the unregister call in onDestroy
     * removes the very instance that was registered.
     */
    private BroadcastReceiver homeUpdateReceiver;
    private ProgressBar progressbarProfileLoading;

    /**
     * Replaces any earlier adapter with one built from the fetched data.
     */
    private void initRecyclerView(GetSmiles getSmiles) {
        recyclerViewSavingsProfile.setAdapter(new ProfileSmilesFragmentAdapter(getSmiles, getActivity()));
    }

    public static Fragment newInstance() {
        return new ProfileSmilesFragment();
    }

    private void registerHomeUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getHomeUpdateReceiver(),
                new IntentFilter("yahalah_update_smiles_intent"));
    }

    private void unRegisterHomeUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getHomeUpdateReceiver());
    }

    public BroadcastReceiver getHomeUpdateReceiver() {
        if (homeUpdateReceiver == null) {
            homeUpdateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Repeats the member-type branch of onViewCreated, so a broadcast can either
                    // reload the list or switch it to the null-data adapter.
                    if (LoginUserInfo.getMemberType(AppClass.getContext()).equalsIgnoreCase("2"))
                        getSmiles();
                    else {
                        recyclerViewSavingsProfile.setVisibility(View.VISIBLE);
                        recyclerViewSavingsProfile.setAdapter(new ProfileSmilesFragmentAdapter(null, getActivity()));
                    }
                }
            };
        }
        return homeUpdateReceiver;
    }

    /**
     * Sends the fixed arguments "1" and "BURN" together with the system language from
     * AppPreferences. The callbacks use the views found in onViewCreated, so this must not run
     * before they are set.
     */
    public void getSmiles() {
        GetSmilesController.getSingletonInstance().getSmiles("1", AppPreferences.getSystemLanguage(getActivity()), "BURN", new UserActionsListener() {
            @Override
            public void onStart() {
                progressbarProfileLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleted(JSONObject response) {

            }

            @Override
            public void onCompleted(GetSmiles response) {
                super.onCompleted(response);
                recyclerViewSavingsProfile.setVisibility(View.VISIBLE);
                progressbarProfileLoading.setVisibility(View.GONE);
                // On a null response the list is hidden again right after being made visible,
                // which leaves an empty area with no spinner.
                if (response != null) {
                    initRecyclerView(response);
                } else {
                    recyclerViewSavingsProfile.setVisibility(View.GONE);
                    progressbarProfileLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                // Errors are not shown to the user; both the list and the spinner are hidden.
                recyclerViewSavingsProfile.setVisibility(View.GONE);
                progressbarProfileLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_smiles_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated and removes the same lazily created
        // receiver.
        unRegisterHomeUpdateReceiver();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerHomeUpdateReceiver();
        recyclerViewSavingsProfile = (RecyclerView) view.findViewById(R.id.recycler_view_savings_profile);
        progressbarProfileLoading = (ProgressBar) view.findViewById(R.id.progressbarProfileLoading);
        // The list stays hidden until data arrives, unless the else branch below shows the
        // null-data adapter at once.
        recyclerViewSavingsProfile.setVisibility(View.GONE);
        if (LoginUserInfo.getMemberType(AppClass.getContext()).equalsIgnoreCase("2"))
            getSmiles();
        else {
            recyclerViewSavingsProfile.setVisibility(View.VISIBLE);
            recyclerViewSavingsProfile.setAdapter(new ProfileSmilesFragmentAdapter(null, getActivity()));
        }

    }
}
