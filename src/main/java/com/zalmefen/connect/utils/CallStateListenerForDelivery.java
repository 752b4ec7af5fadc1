package com.zalmefen.connect.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalmefen.yahalah.AppClass;

/**
 * Watches the call to an outlet that a delivery offer is redeemed over. When that call ends, the
 * redemptions stored offline meanwhile are sent to the server.
 */
public class CallStateListenerForDelivery extends PhoneStateListener {
    private boolean isCallStarted;

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            isCallStarted = true;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && isCallStarted) {
            isCallStarted = false;
            new ThreadSyncOfflineRedeemptions(AppClass.getContext(), null).start();
        }
    }
}
