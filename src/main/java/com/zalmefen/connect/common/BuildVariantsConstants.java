package com.zalmefen.connect.common;

/**
 * Flags of the build variant. This is the release variant: no server-prefix switch and no debug
 * toasts.
 */
public class BuildVariantsConstants {

    /**
     * Lets a long press on the logo open the prefix dialog, whose stored "prefix" then replaces
     * the API base URL.
     */
    public static final boolean IS_PREFIX_CHANGE_ENABLED = false;

    public static final boolean IS_LOGGING_ENABLED = false;
}
