package com.zalmefen.connect.account;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalmefen.yahalah.R;

/**
 * The account screen opened from the profile tab: it holds the preferences list
 * (SettingFragment), whose back arrow finishes this activity.
 */
public class FragmentActivityAccounts extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SettingFragment.newInstance(), SettingFragment.class.getName())
                    .commit();
        }
    }
}
