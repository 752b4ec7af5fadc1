package com.zalmefen.connect.wlutils;

/**
 * White-label switches of this app. The DEFAULT_ values apply until the configuration call
 * stores the server's value.
 */
public class WLAppConfigurations {
    public static final boolean IS_GTM_ENABLED = true;
    public static final boolean IS_BRANCH_IO_VIPKEY_ENABLED = true;
    /**
     * On: custom events, the member's details and location go to Appboy, and the notifications tab shows Appboy's
     * news feed under its header. Off: Appboy gets nothing, and the tab shows the engagement news feed without it.
     */
    public static final boolean IS_APPBOY_ENABLED = false;
    public static final boolean IS_ROOTED_DEVICE_BLOCKED = true;
    public static final boolean IS_BUY_TAB_ENABLED = true;
    public static final boolean IS_NOTIFICATION_TAB_ENABLED = true;
    public static final boolean IS_SSL_PINNING = false;
    public static final boolean IS_HAS_AMAZON_REDIRECTION = true;
    public static final boolean IS_HAS_HOME_CATEGORY_WL_LOGO = false;
    public static final boolean IS_STATIC_HOME_BG_ENABLED = false;
    public static final boolean IS_HOME_WELCOME_TEXT_ENABLED = true;
    public static final boolean IS_HAS_HOME_WL_LOGO = false;

    public static final boolean DEFAULT_LIVE_CHAT_ENABLED = false;
    public static final boolean DEFAULT_DEMOGRAPHICS_ENABLED = false;
    public static final boolean DEFAULT_DEMOGRAPHICS_CANCALL_ENABLED = true;
    public static final boolean DEFAULT_GETAWAYS_ENABLE = true;
}
