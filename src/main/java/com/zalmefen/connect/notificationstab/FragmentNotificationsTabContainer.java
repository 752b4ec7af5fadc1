/*
 * Hosts the notifications tab and picks its content by the WLAppConfigurations.IS_APPBOY_ENABLED
 * flag. When the flag is on, each onResume puts a fresh AppboyFeedFragment into frameLayout and
 * asks Appboy to refresh the feed. When it is off, the header is hidden and onViewCreated adds one
 * FragmentNotificationTab. Feed card taps whose URL contains either app branch scheme string are
 * sent to HomeFragmentActivity instead of the default handling.
 */
package com.zalmefen.connect.notificationstab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appboy.Appboy;
import com.appboy.models.cards.Card;
import com.appboy.ui.AppboyFeedFragment;
import com.appboy.ui.actions.IAction;
import com.appboy.ui.feed.listeners.IFeedClickActionListener;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.R;

public class FragmentNotificationsTabContainer extends Fragment implements View.OnClickListener, IFeedClickActionListener {

    /**
     * The position is kept in the arguments under the key "position".
     */
    public static FragmentNotificationsTabContainer newInstance(int pos) {
        FragmentNotificationsTabContainer fragment = new FragmentNotificationsTabContainer();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs only when the fragment is visible and its view contains frameLayout; otherwise it does
     * nothing. It uses replace rather than add, so repeated resumes leave a single feed fragment.
     * Any exception is swallowed, leaving the previous content in place.
     */
    private void replaceAppBoyFragment() {
        try {
            if (this.isVisible() && getView() != null && getView().findViewById(R.id.frameLayout) != null) {
                AppboyFeedFragment newFragment = new AppboyFeedFragment();
                // This uses the child fragment manager, so the feed fragment belongs to this
                // container.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout, newFragment, AppboyFeedFragment.class.getName());
                transaction.commit();
                // The refresh is requested after the commit is scheduled, through the Appboy
                // instance for the current activity.
                Appboy.getInstance(getActivity()).requestFeedRefresh();
            }

        } catch (Exception ignored) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_tab, container, false);
        if (!WLAppConfigurations.IS_APPBOY_ENABLED)
            ((RelativeLayout) view.findViewById(R.id.header)).setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onFeedCardClicked(Context context, Card card, IAction iAction) {
        if (getActivity() == null || getActivity().getIntent() == null || card.getUrl() == null) {
            return false;
        } else if (card.getUrl().contains(getString(R.string.app_scheme_branch_live)) || card.getUrl().contains(getString(R.string.app_scheme_branch_test))) {
            Intent branchIntent = new Intent(getActivity(), HomeFragmentActivity.class);
            branchIntent.putExtra("branch", card.getUrl());
            branchIntent.putExtra("branch_force_new_session", true);
            startActivity(branchIntent);

            // We have handled the card url - do not allow Braze to attempt to open it
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the Appboy path reloads on resume; the fallback is added once in onViewCreated.
        if (WLAppConfigurations.IS_APPBOY_ENABLED) {
            replaceAppBoyFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fallback goes through the child fragment manager and is added only when it is not
        // already there. Unlike the feed, it is not replaced on resume.
        if (!WLAppConfigurations.IS_APPBOY_ENABLED
                && getChildFragmentManager().findFragmentByTag(FragmentNotificationTab.class.getName()) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.frameLayout, FragmentNotificationTab.newInstance()
                    , FragmentNotificationTab.class.getName()).commit();
        }

    }
}
