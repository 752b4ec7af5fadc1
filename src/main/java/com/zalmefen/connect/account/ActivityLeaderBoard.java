/*
 * Hosts ProfileFriendFragment, built with newInstance(true), in a FrameLayout created in code
 * instead of inflated from a layout file.
 */
package com.zalmefen.connect.account;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalmefen.connect.userprofile.ProfileFriendFragment;
import com.zalmefen.yahalah.R;

/**
 * The friends leaderboard: the friends ranking list in its leaderboard form.
 */
public class ActivityLeaderBoard extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id so both the add below and a restored fragment can find their
        // view parent.
        container.setId(R.id.fragment_container);
        setContentView(container);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ProfileFriendFragment.newInstance(true), ProfileFriendFragment.class.getName())
                    .commit();
        }
    }
}
