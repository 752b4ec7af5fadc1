/*
 * Exercises two singletons against a signed-in backend: ControllerPendingOrders, which refreshes
 * the member's pending orders and shows an overlay bubble for them, and ControllerUpdateOrder,
 * whose countdown and restore check cancel an order whose basket sat idle. Each test starts with
 * an empty basket table, and the pending-orders singleton is reset after each test so its state
 * does not carry into the next. Order ids come from the backend's pending-order reply, and the
 * final status is read back from the backend as well.
 */
package com.zalmefen.connect.delivery.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryFabPermissonMessage;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.yahalah.AppClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * The member's live order against the backend stand-in: the pending-orders bubble (overlay
 * permission prompt, then the bubble whose tap opens the order), and the basket idle timer that
 * cancels an order left open.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerPendingOrdersTest {
    private BackendServer server;
    /**
     * Set by the refresh callback; the first test polls it to know the refresh has finished.
     */
    private boolean refreshed;
    /**
     * Order id handed to the timer callback; stays null until a cancellation fires.
     */
    private String cancelled;

    @Before
    public void startServer() throws Exception {
        server = AppFlow.startSignedIn();
        EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
    }

    @After
    public void stopServer() {
        // Reset before the server stops so the singleton holds nothing from this test.
        ControllerPendingOrders.getInstance().reset();
        AppFlow.stopBackend(server);
    }

    @Test
    public void liveOrderShowsTheBubbleWhoseTapOpensIt() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ControllerPendingOrders orders = ControllerPendingOrders.getInstance();
        orders.refreshData(() -> refreshed = true);
        // Up to 500 rounds of idling with 10 ms sleeps, about five seconds of real time, for the
        // refresh reply to arrive.
        for (int i = 0; i < 500 && !refreshed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, orders.getOrdersCount());

        // Without overlay permission, showFAB puts up the permission dialog instead of the bubble.
        orders.showFAB(activity, activity.findViewById(android.R.id.content));
        assertFalse(orders.isFabDisplaying());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDeliveryFabPermissonMessage);

        // With overlay permission granted through ShadowSettings, the same call now adds the
        // bubble.
        ShadowSettings.setCanDrawOverlays(true);
        orders.showFAB(activity, activity.findViewById(android.R.id.content));
        assertTrue(orders.isFabDisplaying());
        WindowManager windows = (WindowManager) AppClass.getContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The bubble is the view most recently added to the window manager.
        View bubble = overlays.get(overlays.size() - 1);
        ((ViewGroup) bubble).getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), opened.getComponent().getClassName());
        // The opened screen is for the backend's first pending order.
        assertEquals(pendingOrderId(), opened.getStringExtra("id"));
    }

    @Test
    public void idleBasketCancelsItsOrderWhenTheTimerRunsOut() throws Exception {
        String orderId = pendingOrderId();
        EntertainerDeliveryDatabaseHandler db = EntertainerDeliveryDatabaseHandler.getInstance();
        ModelBasketItem basket = new ModelBasketItem();
        basket.setUserID(LoginUserInfo.getUserID(AppClass.getContext()));
        basket.setOrderID(orderId);
        db.insertObject(ModelBasketItem.class, basket);
        ControllerUpdateOrder timer = ControllerUpdateOrder.getInstance();
        timer.setOnUpdateOrderTimerCallBack((order, merchant, outlet) -> cancelled = order);
        // A 30-second countdown for the order, passing "11" and "101" as the merchant and outlet
        // arguments.
        timer.startCountDownTimer(30000, orderId, "11", "101");

        // Halfway through the countdown: the callback must not have fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Remaining time is expected near 15000 ms, within a 10000 ms tolerance.
        assertEquals(15000, timer.getRammingTime(), 10000);
        assertEquals(null, cancelled);
        // Another 20 seconds takes the total to 35, past the 30-second countdown, so the callback
        // fires with the order id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(orderId, cancelled);
        // The basket row may be removed only after the cancel reply, so this waits up to 500
        // rounds for it.
        for (int i = 0; i < 500 && db.getAllObjects(ModelBasketItem.class).size() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, db.getAllObjects(ModelBasketItem.class).size());
        assertEquals("Cancelled", orderStatus(orderId));
    }

    @Test
    public void basketIdleBeyondItsTimeIsCancelledWhenRestored() throws Exception {
        String orderId = pendingOrderId();
        ModelBasketItem basket = new ModelBasketItem();
        basket.setUserID(LoginUserInfo.getUserID(AppClass.getContext()));
        basket.setOrderID(orderId);
        // Last updated 120000 ms ago with an idle time of 60, so on restore the basket counts as
        // idle beyond its time.
        basket.setLastUpdateDateTime(System.currentTimeMillis() - 120000);
        basket.setUpdateIdleTime(60);
        EntertainerDeliveryDatabaseHandler.getInstance().insertObject(ModelBasketItem.class, basket);
        ControllerUpdateOrder.getInstance().setOnUpdateOrderTimerCallBack((order, merchant, outlet) -> cancelled = order);

        ControllerUpdateOrder.getInstance().startOrderCancellation();
        // The callback has already fired when startOrderCancellation returns, since nothing is
        // waited for before this check.
        assertEquals(orderId, cancelled);
    }

    private String pendingOrderId() throws Exception {
        // The id is taken from the reply's first pending item, first section, as orderId.
        JSONObject reply = AppFlow.post(server.url() + "/py/cashless/pending_order_status", "session_token=" + LoginUserInfo.getSessionToken(AppClass.getContext()));
        return reply.getJSONObject("data").getJSONArray("pendingObjectsItemsList").getJSONObject(0)
                .getJSONArray("sectionList").getJSONObject(0).getString("orderId");
    }

    private String orderStatus(String orderId) throws Exception {
        JSONObject reply = AppFlow.post(server.url() + "/py/cashless/order_current_status", "order_id=" + orderId + "&session_token="
                + LoginUserInfo.getSessionToken(AppClass.getContext()));
        // The order's current status string from the backend, such as "Cancelled".
        return reply.getJSONObject("data").getString("order_status");
    }
}
