/*
 * Drives the order detail screen for order 4003 under Robolectric, with a signed-in backend
 * started before each test and stopped after it. A screen is opened either through the screen's
 * own static starter or the way a fragment opens a just-placed order with an edit window. In both
 * cases the recorded intent is built into a controller kept in screens, so tearDown can take every
 * screen down before the server stops. Status, dialog text and button visibility are read off the
 * views and waited on. Backend behaviour is steered through system properties such as the refresh
 * interval, step length and edit timer value.
 */
package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The order screen for the live order 4003: its status polled from the backend as the order moves,
 * and cancelling, which the backend allows only within the order's window.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOrderDetailTest {
    private BackendServer server;
    /**
     * Every controller built by open or openJustPlaced, in the order built; tearDown destroys each
     * one, so a test that destroys a screen itself must also remove it from this list.
     */
    private final List<ActivityController<ActivityOrderDetail>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startSignedIn();
    }

    @After
    public void tearDown() {
        // Destroying the screens stops their status polling.
        for (ActivityController<ActivityOrderDetail> screen : screens) {
            // Lifecycle is wound back in reverse of setup, and the backend is stopped only after
            // the loop, once every screen is gone.
            screen.pause().stop().destroy();
        }
        AppFlow.stopBackend(server);
    }

    private ActivityOrderDetail open(String orderId) {
        // The screen's own starter is called so the test gets exactly the intent, extras included,
        // that the app would send; Robolectric records the start instead of launching anything.
        ActivityOrderDetail.startThisActivity(AppClass.getContext(), orderId);
        // Takes the recorded intent off the application's queue, so each call to open consumes the
        // one start it caused.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs the activity through create, start and resume, so the screen begins loading
        // and polling before the test looks at it.
        screens.add(Robolectric.buildActivity(ActivityOrderDetail.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The status line of the order's status card, once the list has laid out its rows. */
    private static String status(ActivityOrderDetail activity) {
        View list = activity.findViewById(R.id.recycler_order_delivery);
        // Rows are bound only once the RecyclerView is measured and laid out; an exact 1080 by
        // 4000 size is forced so the status card's row exists without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        TextView status = activity.findViewById(R.id.delivery_order_status1);
        // The status view lives inside a row and is null until that row is bound; returning an
        // empty string lets waiting callers keep polling instead of failing on null.
        return status == null ? "" : status.getText().toString();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(id);
        // Empty when no dialog has been shown yet or the latest one lacks that view, so callers
        // can wait on the text before the dialog appears.
        return text == null ? "" : text.getText().toString();
    }

    private static void confirmDialog() {
        // Clicks the primary button of whichever dialog was shown last, which serves for both the
        // confirm prompt and the result dialog that follows it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_primary).performClick();
    }

    @Test
    public void statusIsPolledAndShownAsTheOrderMoves() throws Exception {
        // Set before the screen opens so the one-second refresh interval is already in force when
        // polling starts.
        System.setProperty("backend.order_status_refresh_interval", "1");
        ActivityOrderDetail activity = open("4003");
        assertTrue(AppFlow.waitUntil(() -> status(activity).equals("Order placed")));
        // a pull to refresh rebuilds the sections off the main thread and leaves the shown rows alone until it is done
        List<Runnable> rebuilds = new ArrayList<>();
        // From here AsyncTask bodies are collected in rebuilds instead of running, so the test
        // chooses when the rebuild happens and can inspect the adapter before it does.
        ShadowPausedAsyncTask.overrideExecutor(rebuilds::add);
        RecyclerView rows = activity.findViewById(R.id.recycler_order_delivery);
        // Row count taken before the refresh, to compare once the captured rebuild has run.
        int shown = rows.getAdapter().getItemCount();
        // The listener is read from the SwipeRefreshLayout's private mListener field and called
        // directly, in place of a drag gesture that the test cannot perform.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(activity.findViewById(R.id.swipe_order_detail), "mListener").onRefresh();
        // Waits until the refresh has handed at least one task to the capturing executor.
        assertTrue(AppFlow.waitUntil(() -> !rebuilds.isEmpty()));
        rebuilds.get(0).run();
        // After the rebuild the count must match the one before it, so the refresh neither appends
        // nor drops sections.
        assertEquals(shown, rows.getAdapter().getItemCount());
        // Restores AsyncTask's normal executor so later polls in this test, and any later test,
        // run as usual.
        ShadowPausedAsyncTask.reset();
        // One-second steps move the order through its states quickly; the wait then expects
        // polling to bring the final Delivered status onto the card.
        System.setProperty("backend.order_step_seconds", "1");
        assertTrue(AppFlow.waitUntil(() -> status(activity).equals("Delivered")));
    }

    @Test
    public void cancelWithinTheWindowCancelsTheOrder() throws Exception {
        ActivityOrderDetail activity = open("4003");
        // The cancel button is waited on below because it need not be visible until the screen has
        // loaded the order.
        View cancel = activity.findViewById(R.id.cancel_order);
        assertTrue(AppFlow.waitUntil(() -> cancel.getVisibility() == View.VISIBLE));
        cancel.performClick();
        // First confirm answers the cancel prompt; the result dialog replaces it once the backend
        // replies.
        confirmDialog();
        // Expected title is read from the app's resources, so the check follows that string
        // resource rather than fixed text.
        String cancelled = activity.getString(R.string.order_cancell_title);
        assertTrue(AppFlow.waitUntil(() -> dialogText(R.id.tv_title).equals(cancelled)));
        // Second confirm closes the success dialog, after which the screen must be finishing.
        confirmDialog();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAfterTheWindowIsRefusedAndTheOrderGoesOn() throws Exception {
        ActivityOrderDetail activity = open("4003");
        View cancel = activity.findViewById(R.id.cancel_order);
        assertTrue(AppFlow.waitUntil(() -> cancel.getVisibility() == View.VISIBLE));
        // Setting the edit timer to zero only after the button is visible means the refusal has to
        // come from the backend's reply, not from the button being hidden.
        System.setProperty("backend.edit_order_timer_value", "0");
        try {
            cancel.performClick();
            confirmDialog();
            assertTrue(AppFlow.waitUntil(() -> dialogText(R.id.tv_description).equals("This order can no longer be cancelled.")));
        } finally {
            // Cleared in finally so a failed assertion cannot leave the closed window in force for
            // later tests.
            System.clearProperty("backend.edit_order_timer_value");
        }
        // A fresh screen for the same order still shows Order placed, so the refused cancel left
        // the order running.
        ActivityOrderDetail again = open("4003");
        assertTrue(AppFlow.waitUntil(() -> status(again).equals("Order placed")));
    }

    /** Opened as the merchant screen opens a just-placed order: editable for editSeconds. */
    private ActivityOrderDetail openJustPlaced(int editSeconds) {
        // A plain AppCompatActivity only hosts the fragment that starts the order screen.
        AppCompatActivity merchantScreen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment offers = new Fragment();
        // commitNow attaches the fragment synchronously, since starting an activity for a result
        // from a fragment needs it attached to a host.
        merchantScreen.getSupportFragmentManager().beginTransaction().add(offers, "offers").commitNow();
        // Started through the fragment so any result goes back to it, with editSeconds as the
        // order's edit window.
        ActivityOrderDetail.startThisActivityForResult(offers, "4003", "true", editSeconds, 56);
        // A start made from the fragment is recorded on its host activity, so the intent is read
        // from merchantScreen rather than the application.
        screens.add(Robolectric.buildActivity(ActivityOrderDetail.class, shadowOf(merchantScreen).getNextStartedActivity()).setup());
        return screens.get(screens.size() - 1).get();
    }

    @Test
    public void editWithinTheWindowHandsTheOrderBackForChanges() throws Exception {
        EntertainerDeliveryDatabaseHandler db = EntertainerDeliveryDatabaseHandler.getInstance();
        // The basket table is cleared and one row for 4003 owned by the signed-in user is
        // inserted, so the final count of 1 can only be this row.
        db.removeAllItems(ModelBasketItem.class);
        ModelBasketItem basket = new ModelBasketItem();
        basket.setUserID(LoginUserInfo.getUserID(AppClass.getContext()));
        basket.setOrderID("4003");
        db.insertObject(ModelBasketItem.class, basket);
        // A 60-second window keeps editing open well past the click.
        ActivityOrderDetail activity = openJustPlaced(60);
        View edit = activity.findViewById(R.id.edit_order);
        assertTrue(AppFlow.waitUntil(() -> edit.getVisibility() == View.VISIBLE));
        edit.performClick();
        assertTrue(AppFlow.waitUntil(activity::isFinishing));
        // The edit click finishes the screen with RESULT_OK and status "edited" in the result
        // intent, which the opening fragment receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("edited", shadowOf(activity).getResultIntent().getStringExtra("status"));
        // the basket stays for the edit, even when the window ticks on before the screen is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Index 0 is the only screen this test opened; removing it here keeps tearDown from
        // destroying it a second time.
        screens.remove(0).pause().stop().destroy();
        assertEquals(1, db.getAllObjects(ModelBasketItem.class).size());
    }

    @Test
    public void editButtonGoesWhenTheWindowEnds() throws Exception {
        // A five-second edit window.
        ActivityOrderDetail activity = openJustPlaced(5);
        View edit = activity.findViewById(R.id.edit_order);
        assertTrue(AppFlow.waitUntil(() -> edit.getVisibility() == View.VISIBLE));
        // Six seconds of main-looper time, one past the window's end, so the countdown's finish
        // has run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, edit.getVisibility());
    }
}
