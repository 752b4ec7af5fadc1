package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Context app = RuntimeEnvironment.getApplication();
        EntertainerDatabaseHandler.intialiseDBObject(app);
        ModelFavouriteInfo favourite = new ModelFavouriteInfo();
        favourite.setUser_id(Long.valueOf(LoginUserInfo.getUserID(app)));
        favourite.setMerchent_id(16);
        EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favourite);
        RecyclerView outlets;
        // the worker that reads the device's favourites waits here until the first page's rows fill the screen
        synchronized (EntertainerDatabaseHandler.class) {
            outlets = AppFlow.openDeliveryListing().findViewById(R.id.recycler_outlets);
            waitForOutlets(outlets, 1);
            RecyclerView list = outlets;
            assertTrue(AppFlow.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).getBottom() >= list.getHeight()));
        }
        // then the last row on screen, a Noodle Corner outlet, shows its merchant's flag too
        LinearLayoutManager rows = (LinearLayoutManager) outlets.getLayoutManager();
        assertTrue(AppFlow.waitUntil(() -> {
            ImageView flag = rows.findViewByPosition(rows.findLastVisibleItemPosition()).findViewById(R.id.imageview_row_indicator);
            return flag.getDrawable() != null && shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.favourite_indicator;
        }));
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
