package com.zalmefen.connect.interfaces;

/**
 * Implemented by the credentials host so its sign-in and sign-up pages can hand data to each
 * other and switch pages.
 */
public interface OnCredentialActivityCallback {

    void onFacebookLoginDone(String vipKey, String userFBLoginJsonInfo);

    void onLoginRegistrationRequired(String email, String password);

    void onSetPageSelected(int position);

    void populateWithPrefilledUsername(String userName);
}
