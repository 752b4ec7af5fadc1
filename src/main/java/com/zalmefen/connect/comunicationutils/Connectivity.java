/*
 * Reports whether the device has an internet connection, as ConnectionDetector decides it.
 */
package com.zalmefen.connect.comunicationutils;

import android.content.Context;

import com.zalmefen.connect.utils.ConnectionDetector;

public class Connectivity {
    public static boolean isConnected(Context context) {
        return ConnectionDetector.checkInternetConnection(context);
    }
}
