package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * The delivery outlets listing as a home tile opens it: outlets from the backend stand-in, 20 a
 * page, the next page fetched when the list is scrolled to its end; the rows on screen show the
 * favourite flags that the device's favourites set after the page came in.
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
            outlets = AppFlow.openDeliveryListing().findViewById(R.id.recycler_outlets);
            waitForOutlets(outlets, 1);
            assertTrue(AppFlow.waitUntil(() -> AppFlow.filled(outlets)));
        }
        // then the last row on screen, a Noodle Corner outlet, shows its merchant's flag
        assertTrue(AppFlow.waitUntil(() -> AppFlow.lastRowFlagged(outlets)));
        assertEquals(20, outletRows(outlets));
        outlets.scrollBy(0, 100000);
        waitForOutlets(outlets, 21);
        assertTrue(outletRows(outlets) > 20);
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
