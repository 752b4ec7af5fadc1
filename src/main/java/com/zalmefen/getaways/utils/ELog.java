/*
 * Passes the message through String.valueOf, so a null message is logged as "null".
 */
package com.zalmefen.getaways.utils;

import android.util.Log;

public class ELog {
    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
