/*
 * Opens the non-delivery merchant screen through a VIEW intent on the app's own scheme for a given
 * merchant id, against a BackendServer that starts signed in before each test. The open helper
 * polls the main looper until the header title fills or the screen is finishing, then runs one
 * more second of posted work. Tests then check one of three things: the header and fragment
 * container, favourite rows in the local database, or whether the screen finished.
 */
package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/**
 * The merchant screen for offers without delivery, opened by its deep link: the merchant from the
 * backend stand-in with its offers page and the favourite on/off in the local database; a merchant
 * the server removed closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMerchentDetailContainerNonDCTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts with a signed-in user, whose id the favourite rows are keyed by.
        server = AppFlow.startSignedIn();
    }

    @After
    public void stopServer() {
        AppFlow.stopBackend(server);
    }

    private ActivityMerchentDetailContainerNonDC open(String merchantId) throws InterruptedException {
        // The scheme is read from resources so the link uses the same one the app declares.
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.app_scheme);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://merchant_detail_deeplink?merchant_id=" + merchantId));
        ActivityMerchentDetailContainerNonDC screen = Robolectric.buildActivity(ActivityMerchentDetailContainerNonDC.class, link).setup().get();
        TextView title = screen.findViewById(R.id.textview_header_title);
        // Polls at most 300 times. Each pass runs 50 ms of looper time and sleeps 10 ms of real
        // time, so background requests can answer. It stops early once the title fills or the
        // screen is finishing, which caps it at 15 s of looper time.
        for (int i = 0; i < 300 && title.getText().length() == 0 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more second of looper time lets work posted after the title settle before tests read
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void deepLinkedMerchantIsShownAndFavouritedLocally() throws Exception {
        // Merchant 11 exists on the server, and its name fills the header.
        ActivityMerchentDetailContainerNonDC screen = open("11");
        assertEquals("Cedar Grill", ((TextView) screen.findViewById(R.id.textview_header_title)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) != null);

        String user = LoginUserInfo.getUserID(AppClass.getContext());
        // The first tap adds one favourite row for this user and merchant 11; the second tap below
        // removes it, so the count goes from 1 to 0.
        screen.findViewById(R.id.iv_fav_merchant).performClick();
        assertEquals(1, EntertainerDatabaseHandler.getObjectsColumsByIDValues(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                Long.parseLong(user), ModelFavouriteInfo.getMerchentIDFieldName(), 11L).size());
        screen.findViewById(R.id.iv_fav_merchant).performClick();
        assertEquals(0, EntertainerDatabaseHandler.getObjectsColumsByIDValues(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(),
                Long.parseLong(user), ModelFavouriteInfo.getMerchentIDFieldName(), 11L).size());
    }

    @Test
    public void merchantRemovedByTheServerClosesTheScreen() throws Exception {
        // The server reports merchant 19 as removed, so the screen finishes instead of showing it.
        ActivityMerchentDetailContainerNonDC screen = open("19");
        // Another second runs before the check in case finishing is posted after the polling loop
        // has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }
}
