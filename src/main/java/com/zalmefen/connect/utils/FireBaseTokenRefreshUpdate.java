/*
 * Reads the current Firebase push token on its own thread and, when there is one, sends it to the
 * engagement service; any failure is only logged.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.engagement.controllers.FireBaseTokenController;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Sends the device's current push token to the engagement service for the registered user.
 */
public class FireBaseTokenRefreshUpdate extends Thread {
    private final Context context;

    public FireBaseTokenRefreshUpdate(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            // When there is no token yet, nothing is sent and the thread ends quietly.
            if (token != null)
                FireBaseTokenController.sendRegistrationToServer(token, null);
        } catch (Exception e) {
            ELog.logError("FireBaseToken", e.toString());
        }
    }
}
