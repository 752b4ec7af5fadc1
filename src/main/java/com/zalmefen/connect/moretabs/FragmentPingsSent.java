package com.zalmefen.connect.moretabs;

import androidx.fragment.app.Fragment;

/**
 * Offers this member shared with others ("pings" sent), listed as FragmentPingsReceived lists
 * the received ones.
 */
public class FragmentPingsSent extends FragmentPingsReceived {

    public static Fragment getInstance() {
        return new FragmentPingsSent();
    }

    @Override
    protected boolean isSentList() {
        return true;
    }
}
