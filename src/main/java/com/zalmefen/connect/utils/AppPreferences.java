/*
 * Wraps one private SharedPreferences file, opened through the application context so any context
 * reaches the same store. Typed getters and setters share keys with the rest of the app, and
 * writes use apply, so they return before the disk write ends. The boolean getter also reads flags
 * stored as strings.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * App-wide settings kept in SharedPreferences (language, device position, server config flags
 * and other keys). Logging out does not clear them.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "entertainer_app_preferences";
    private static final String SYSTEM_LANGUAGE = "sys_language";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String IS_INSTALL_FROM_STORE = "is_app_install_from_store";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getValueForKey(Context context, String key) {
        // Null when the key is absent; a key holding a non-string value makes getString throw
        // ClassCastException.
        return prefs(context).getString(key, null);
    }

    public static boolean getValueForKey(Context context, String key, boolean defaultValue) {
        // Reads the raw map so a key stored as either Boolean or String works, e.g. "1" or "TRUE"
        // give true, "0" or "yes" give false, and an absent key or another type gives the default.
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        return defaultValue;
    }

    public static long getValueForKey(Context context, String key, long defaultValue) {
        // Throws ClassCastException if the key holds a value that is not a long, such as one saved
        // by the string setter.
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setValueForKey(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Also takes int values; they are kept as long. */
    public static void setValueForKey(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Private, so booleans are written only through this class's own setters.
     */
    private static void setValueForKey(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void removeValue(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The app's language: the stored choice, else "ar" on an Arabic device, else "en". */
    public static String getSystemLanguage(Context context) {
        String language = getValueForKey(context, SYSTEM_LANGUAGE);
        // An empty stored value counts as unset.
        if (language == null || language.isEmpty()) {
            language = "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";
        }
        return language;
    }

    public static String getDeviceLatitude(Context context) {
        // Null until a position has been stored; callers get it as text.
        return getValueForKey(context, LATITUDE);
    }

    public static String getDeviceLongitude(Context context) {
        return getValueForKey(context, LONGITUDE);
    }

    public static void setDeviceLatitude(Context context, String latitude) {
        setValueForKey(context, LATITUDE, latitude);
    }

    public static void setDeviceLongitude(Context context, String longitude) {
        setValueForKey(context, LONGITUDE, longitude);
    }

    public static boolean getIsAppInstallFromStore(Context context) {
        return getValueForKey(context, IS_INSTALL_FROM_STORE, false);
    }

    public static void setIsAppInstallFromStore(Context context, boolean value) {
        setValueForKey(context, IS_INSTALL_FROM_STORE, value);
    }
}
