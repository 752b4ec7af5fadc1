/*
 * Stand-in for the Huawei AppGallery's install-referrer client, which no package registry serves and which the
 * served Branch SDK loads when a session starts. There is no such store here: every connection reports that the
 * feature isn't supported, as on a device without it. Only the members Branch calls.
 */
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    public static final int FEATURE_NOT_SUPPORTED = 2;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected: the AppGallery isn't on this device");
    }

    public void endConnection() {
    }
}
