/*
 * Stand-in for Google Tag Manager's container holder (see TagManager: the served build doesn't load here): the
 * container that a load gave, its status, and a listener for newer containers.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {
    Container getContainer();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
