package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryLocation;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * The delivery outlets listing as a home tile opens it: outlets from the backend stand-in, 20 a
 * page, the next page fetched when the list is scrolled to its end; the rows on screen show the
 * favourite flags that the device's favourites set after the page came in; with the phone's
 * location on, deleting the chosen address lists the outlets that deliver to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineDeliveryOutletsTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppFlow.startSignedIn();
    }

    @After
    public void stopServer() {
        AppFlow.stopBackend(server);
    }

    @Test
    public void outletsShowTheirFavouriteFlagsAndArePagedAsTheListIsScrolled() throws Exception {
        AppFlow.favouriteOnDevice(16);
        RecyclerView outlets;
        // the worker that reads the device's favourites waits here until the first page's rows fill the screen
        synchronized (EntertainerDatabaseHandler.class) {
            Activity listing = AppFlow.openDeliveryListing();
            outlets = listing.findViewById(R.id.recycler_outlets);
            // the listing reloads once it finds no saved address (its label then names no place), so the rows come after that
            TextView location = listing.findViewById(R.id.spinner_select_location);
            AppFlow.waitFor(() -> location.getText().length() > 0 && outletRows(outlets) >= 1);
            assertTrue(AppFlow.waitUntil(() -> AppFlow.filled(outlets)));
        }
        // then the last row on screen, a Noodle Corner outlet, shows its merchant's flag
        assertTrue(AppFlow.waitUntil(() -> AppFlow.lastRowFlagged(outlets)));
        assertEquals(20, outletRows(outlets));
        outlets.scrollBy(0, 100000);
        waitForOutlets(outlets, 21);
        assertTrue(outletRows(outlets) > 20);
    }

    @Test
    public void deletingTheChosenAddressWithThePhonesLocationOnListsWhatDeliversToThePhone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the chosen address is at Olive Kitchen's outlet, the phone among Noodle Corner's
        long chosen = AppFlow.post(server.url() + "/py/user/add_delivery_location", "session_token=" + LoginUserInfo.getSessionToken(app)
                + "&title=Home&latitude=24.47&longitude=54.34&home_office_address=Villa%201&area_city=Corniche&tag_id=1").getJSONObject("data").getLong("deliveryLocationID");
        AppPreferences.setValueForKey(app, "delivery_location_id", chosen);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppPreferences.setDeviceLatitude(app, "25.2131");
        AppPreferences.setDeviceLongitude(app, "55.2621");
        Activity listing = AppFlow.openDeliveryListing();
        TextView location = listing.findViewById(R.id.spinner_select_location);
        RecyclerView outlets = listing.findViewById(R.id.recycler_outlets);
        AppFlow.waitFor(() -> "Home".contentEquals(location.getText()) && outletRows(outlets) == 1);

        location.performClick();
        DialogDeliveryLocation picker = (DialogDeliveryLocation) ShadowDialog.getLatestDialog();
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != picker && !ShadowDialog.getLatestDialog().isShowing());
        picker.rowclick(0, R.id.btn_delete, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_no_yes).performClick();
        // the listing follows the phone's location: Noodle Corner's outlets alone
        AppFlow.waitFor(() -> app.getString(R.string.cur_location).contentEquals(location.getText()) && outletRows(outlets) >= 20);
        for (Object row : ((OutletsRecyclerViewAdaptor) outlets.getAdapter()).getDataList())
            if (row instanceof ModelOutletItem)
                assertEquals(16, ((ModelOutletItem) row).getMerchant().getId());
    }

    private static int outletRows(RecyclerView outlets) throws Exception {
        Field list = ActivityOnlineDeliveryOutlets.class.getDeclaredField("allOutletsArrayList");
        list.setAccessible(true);
        int count = 0;
        for (Object row : (List<?>) list.get(outlets.getContext())) {
            if (row instanceof ModelOutletItem) count++;
        }
        return count;
    }

    private static void waitForOutlets(RecyclerView outlets, int atLeast) throws Exception {
        for (int i = 0; i < 2000 && outletRows(outlets) < atLeast; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
