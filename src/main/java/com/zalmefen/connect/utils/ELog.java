/*
 * Wraps android.util.Log so that debug, error and info lines are written only while
 * BuildVariantsConstants.IS_LOGGING_ENABLED is true. Each one-argument form logs under the tag
 * "Entertainer".
 */
package com.zalmefen.connect.utils;

import android.util.Log;

import com.zalmefen.connect.common.BuildVariantsConstants;

/**
 * Log helpers that write only when the build has logging on. Null messages are accepted.
 */
public class ELog {
    private static final String TAG = "Entertainer";

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (BuildVariantsConstants.IS_LOGGING_ENABLED) {
            // String.valueOf turns a null tag or message into the text "null", so Log always
            // receives non-null strings.
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        logError(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        if (BuildVariantsConstants.IS_LOGGING_ENABLED) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (BuildVariantsConstants.IS_LOGGING_ENABLED) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
