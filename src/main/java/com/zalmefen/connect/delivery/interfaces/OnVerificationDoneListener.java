package com.zalmefen.connect.delivery.interfaces;

/**
 * Result of a verification: its code and the VIP key it was made for.
 */
public interface OnVerificationDoneListener {
    void onVerificationDone(int code, String vipkey);
}
