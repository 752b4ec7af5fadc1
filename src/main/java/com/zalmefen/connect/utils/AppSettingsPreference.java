package com.zalmefen.connect.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmefen.yahalah.AppClass;

/**
 * Device-wide app settings (not tied to the signed-in user's session): the GPS prompt switch, the
 * location permission prompt counter and per-user banner switches.
 */
public class AppSettingsPreference {
    private static final String PREFS_NAME = "entertainer_app_settings";

    private static SharedPreferences getPreferences() {
        return AppClass.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "0" while the GPS settings prompt may be shown.
     */
    public static String getIsGPSDialogDisable() {
        return getPreferences().getString("is_gps_dialog_disable", "0");
    }

    public static int getIntegerValueForKey(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void setValueForKey(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
