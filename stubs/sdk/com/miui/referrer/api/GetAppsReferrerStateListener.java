/*
 * Stand-in for the Xiaomi GetApps store's install-referrer client, which no package registry serves and which
 * the served AppsFlyer SDK loads when it starts. There is no such store here: every connection reports that the
 * feature isn't supported, as on a device without it. Only the members AppsFlyer calls.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
