/*
 * Passes each debug log unchanged, tag and message, to ELog.logDebug.
 */
package com.calvitor.utils;

import com.zalmefen.connect.utils.ELog;

public class GamificationSdkLog {
    public static void logDebug(String tag, String message) {
        ELog.logDebug(tag, message);
    }
}
