/*
 * Checks in-app messages both through the home screen and through InAppMessageHandler's static
 * entry points, with a signed-in backend started for each test. A plain AppCompatActivity is the
 * screen the direct trigger checks attach to. Three helpers read the outcome: broadcasts carrying
 * the sync-complete extra are counted, the messaging database is queried per trigger point, and
 * shown dialogs of the full middle type are counted as launch messages.
 */
package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.delivery.inappmsg.DialogBannerTopBottom;
import com.zalmefen.connect.delivery.inappmsg.DialogMessageMiddleFull;
import com.zalmefen.connect.delivery.inappmsg.InAppMessageHandler;
import com.zalmefen.connect.delivery.inappmsg.MessagingDatabaseHandler;

import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.yahalah.AppClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * In-app messages: the schedule synced from the messaging service when the home screen starts, the
 * app-launch message shown and marked seen so it comes only once, and messages outside their dates or
 * for other trigger points left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageHandlerTest {
    private BackendServer server;
    private AppCompatActivity screen;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startSignedIn();
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /**
     * Robolectric keeps every broadcast sent during the test, so this count grows by one with each
     * completed sync.
     */
    private static int syncs() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.hasExtra("in_app_sync_complete_yahalah")) n++;
        }
        return n;
    }

    private static boolean scheduled(int triggerPoint) {
        // True when at least one stored message has that trigger point; try-with-resources closes
        // the cursor.
        try (Cursor c = MessagingDatabaseHandler.getHelper(AppClass.getContext()).getReadableDatabase().rawQuery(
                "SELECT msg_id FROM inapp_messages WHERE trg_pnt=?", new String[]{String.valueOf(triggerPoint)})) {
            return c.moveToFirst();
        }
    }

    /**
     * getShownDialogs includes dialogs that were already dismissed, so a launch message counts
     * even after it has gone.
     */
    private static int launchMessagesShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogMessageMiddleFull) n++;
        }
        return n;
    }

    @Test
    public void launchMessageIsShownOnceAndMarkedSeen() throws Exception {
        // Starting the home screen syncs the schedule and then checks the app-launch trigger.
        Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        assertTrue(AppFlow.waitUntil(() -> launchMessagesShown() == 1));
        // Once shown, the message's row has to disappear from the table.
        assertTrue(AppFlow.waitUntil(() -> !scheduled(InAppMessageHandler.APP_LAUNCH)));

        // The next start syncs again: the seen message is no longer scheduled nor shown.
        Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        // Waiting for the second sync broadcast means the checks below read the table as refreshed
        // by this start.
        assertTrue(AppFlow.waitUntil(() -> syncs() == 2));
        // The merchant detail message is still stored after the re-sync, so only the seen launch
        // message has been dropped.
        assertTrue(scheduled(InAppMessageHandler.MERCHANT_DETAIL_PAGE));
        assertFalse(scheduled(InAppMessageHandler.APP_LAUNCH));
        assertEquals(1, launchMessagesShown());
    }

    @Test
    public void messagesOutsideTheirDatesOrForOtherScreensAreNotShown() throws Exception {
        // One message starts on a future date and the other started in the past; the two checks
        // below must show no dialog for either.
        InAppMessageHandler.insertMesagesToDB("{\"messages\":["
                + "{\"msg_id\":1,\"trg_pnt\":1,\"s_date\":\"2099-01-01 12:00:00\",\"e_date\":\"2099-12-31\"},"
                + "{\"msg_id\":2,\"trg_pnt\":14,\"s_date\":\"2020-01-01 00:00:00\",\"e_date\":\"2099-12-31\"}]}", 0);
        InAppMessageHandler.checkMessageAgainstTriggerPoint(screen, InAppMessageHandler.APP_LAUNCH);
        InAppMessageHandler.checkMessageAgainstTriggerPoint(screen, InAppMessageHandler.MARKED_FAVOURITE);
        // Thirty rounds of idling with 10 ms sleeps give any background check time to post a
        // dialog before asserting none appeared.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        InAppMessageHandler.checkMessageAgainstTriggerPoint(screen, InAppMessageHandler.MERCHANT_DETAIL_PAGE);
        // The merchant detail trigger does show a message, as a top or bottom banner.
        assertTrue(AppFlow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogBannerTopBottom));
    }
}
