package com.zalmefen.connect.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the tag-manager container holder once it is loaded.
 */
public class ContainerHolderSingleton {
    private static ContainerHolder containerHolder;

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
