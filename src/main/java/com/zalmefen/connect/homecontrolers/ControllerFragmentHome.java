/*
 * Wraps ApisRequestManager calls for the home screen and reports their results through one
 * optional listener, set by setHomeControllerListener. Both home-data entry points share
 * loadHomeInfo and differ only in whether the travel advert dialog opens after a successful load.
 * Callbacks are skipped when no listener is set, and home data is also withheld once the activity
 * is finishing.
 */
package com.zalmefen.connect.homecontrolers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogKaligoAdvertDisplay;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.yahalah.R;

/**
 * Loads the home screen's data for FragmentHomeV5: the home sections of the chosen location and
 * the cheers configuration, and opens the travel (hotel booking) advert.
 */
class ControllerFragmentHome {
    private final Activity activity;
    private HomeFragmentControllerListener homeControllerListener;

    interface HomeFragmentControllerListener {
        void onHomeInfoUpdated(ModelHomeScreenInfo.ModelHomeInfoData modelHomeInfoData);

        void onCheersInfoUpdated();
    }

    ControllerFragmentHome(Activity activity) {
        this.activity = activity;
    }

    void setHomeControllerListener(HomeFragmentControllerListener homeControllerListener) {
        this.homeControllerListener = homeControllerListener;
    }

    /**
     * Only the completed callback is handled here. The listener gets no data, just the signal that
     * the configuration request completed, and the response itself is not inspected.
     */
    void checkCheersConfig() {
        ApisRequestManager.hitCheersConfiguration(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                if (homeControllerListener != null)
                    homeControllerListener.onCheersInfoUpdated();
            }
        });
    }

    /**
     * Fetches the home sections; the listener gets the data, or null when the request fails.
     */
    void doHomeScreenInfoFetch() {
        loadHomeInfo(false);
    }

    /**
     * Fetches the home data again and, when showAdvert is true, opens the travel advert with the
     * fresh data once it arrives.
     */
    void loadKaligo(boolean showAdvert) {
        loadHomeInfo(showAdvert);
    }

    private void loadHomeInfo(final boolean showAdvert) {
        ApisRequestManager.getHomeInfo(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Any reply that is not a ModelHomeScreenInfo is treated like a failure: the
                // listener gets null and no advert opens.
                ModelHomeScreenInfo.ModelHomeInfoData data = null;
                if (response instanceof ModelHomeScreenInfo)
                    data = ((ModelHomeScreenInfo) response).getData();
                notifyHomeInfo(data);
                // The advert needs data for its sign-in endpoint. The finishing check keeps the
                // dialog off an activity that is going away.
                if (showAdvert && data != null && !activity.isFinishing())
                    openKaligoAvert(data);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                notifyHomeInfo(null);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                notifyHomeInfo(null);
            }
        });
    }

    /**
     * This is the single place that calls the listener, so success and both error paths pass
     * through the same listener and finishing checks.
     */
    private void notifyHomeInfo(ModelHomeScreenInfo.ModelHomeInfoData data) {
        if (homeControllerListener != null && !activity.isFinishing())
            homeControllerListener.onHomeInfoUpdated(data);
    }

    /**
     * Booking opens the getaways module; viewing offers opens the hotels tab through its deep link.
     */
    void openKaligoAvert(ModelHomeScreenInfo.ModelHomeInfoData modelHomeInfoData) {
        // The dialog is titled Travel and takes its sign-in endpoint from the home data, so
        // callers must pass non-null data.
        DialogKaligoAdvertDisplay dialog = new DialogKaligoAdvertDisplay(activity, "Travel", modelHomeInfoData.getKaligoSignInApiEndpoint());
        dialog.setOnKaligoAdvertListener(new DialogKaligoAdvertDisplay.OnKaligoAdvertListener() {
            @Override
            public void onViewOffersCalled(String catID) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_scheme) + "://" + activity.getString(R.string.hotals_deeplink))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartBookingCalled() {
                // When getaways are disabled, the booking tap does nothing.
                if (EntertainerConstants.isGetawaysEnabled())
                    EntertainerStaticMethods.openGetaways(activity, null);
            }

            @Override
            public void onCanceledCalled() {
            }
        });
        dialog.show();
    }
}
