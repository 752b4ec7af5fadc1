/*
 * Stand-in for the Huawei AppGallery's install-referrer details (see InstallReferrerClient): the store is never
 * there, so no details exist and these are the empty values.
 */
package com.huawei.hms.ads.installreferrer.api;

public class ReferrerDetails {
    public String getInstallReferrer() {
        return null;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }
}
