/*
 * Stand-in for the Huawei AppGallery's install-referrer listener (see InstallReferrerClient): no registry
 * serves it, and the served Branch SDK implements it.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
