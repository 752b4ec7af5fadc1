/*
 * Walks one delivery order end to end under Robolectric. A delivery location is registered and
 * stored as the selected one, the listing's first outlet is tapped, a menu item is customised and
 * added, and the basket button loads the merchant's cart page. The page's place action is posted
 * directly over HTTP with the WebView's cookies, then the page start is fed to the WebView client,
 * which must close the page and open the order detail screen. Main-looper time moves through
 * settle, which mixes short real sleeps with idling so background replies can land. The placed
 * order is finally fetched from the backend to check its item.
 */
package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.delivery.dialoges.DialogMenuCustomiseSelection2;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.holders.ViewHolderCashlessMenuItem;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import backend.BackendServer;

/**
 * Delivery ordering from the outlets listing: a cashless merchant's menu item added with its
 * customisation, the basket kept in the delivery database, and the basket page at the merchant's
 * d_cart_url placing the order, which opens the order's status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryBasketOrderTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppFlow.startSignedIn();
        // A Home location is created on the backend for each test, and its id is stored under
        // delivery_location_id so the app has a delivery location selected.
        JSONObject home = AppFlow.post(server.url() + "/py/user/add_delivery_location", "session_token=" + LoginUserInfo.getSessionToken(AppClass.getContext())
                + "&title=Home&latitude=25.2&longitude=55.27&home_office_address=Villa%2012&area_city=Jumeirah&tag_id=1");
        AppPreferences.setValueForKey(AppClass.getContext(), "delivery_location_id", home.getJSONObject("data").getLong("deliveryLocationID"));
    }

    @After
    public void stopServer() {
        AppFlow.stopBackend(server);
    }

    @Test
    public void customisedItemInTheBasketIsOrderedThroughTheBasketPage() throws Exception {
        Activity listing = AppFlow.openDeliveryListing();
        settle(3000);
        // laidOut returns the list after layout, so view holders exist for the visible rows.
        RecyclerView outlets = AppFlow.laidOut(listing.findViewById(R.id.recycler_outlets));
        View firstOutlet = outlets.findViewHolderForAdapterPosition(1).itemView;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, 10 px inside the row, make a tap that
        // goes through the list's own touch handling rather than a direct click.
        outlets.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, firstOutlet.getTop() + 10, 0));
        outlets.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, firstOutlet.getTop() + 10, 0));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The merchant screen class is loaded by the name in the started intent, so the test
        // builds whichever screen the listing chose to open.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail).setup();
        Activity merchant = screen.get();
        settle(3000);
        // The header title shows the outlet's name once the merchant screen has loaded.
        assertEquals("Noodle Corner", ((TextView) merchant.findViewById(R.id.textview_header_title)).getText().toString());

        // Binding the menu tabs row selects the first category, whose items are then inserted.
        AppFlow.laidOut(((PullZoomRecyclerView) merchant.findViewById(R.id.recycler_merchent_offers)).getRecyclerView());
        // Gives the first category's items time to be inserted before the list is laid out again.
        settle(500);
        // A second layout binds the newly inserted rows.
        RecyclerView menu = AppFlow.laidOut(((PullZoomRecyclerView) merchant.findViewById(R.id.recycler_merchent_offers)).getRecyclerView());
        View item = null;
        // Scans for the first cashless menu item row and stops there; if none is found, item stays
        // null and the click below throws.
        for (int i = 0; item == null && i < menu.getAdapter().getItemCount(); i++) {
            if (menu.findViewHolderForAdapterPosition(i) instanceof ViewHolderCashlessMenuItem) {
                item = menu.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Incrementing a customisable item opens the customise dialog instead of adding straight
        // to the basket.
        item.findViewById(R.id.increment).performClick();
        settle(500);
        Dialog customise = ShadowDialog.getLatestDialog();
        assertTrue(customise instanceof DialogMenuCustomiseSelection2);
        RecyclerView options = AppFlow.laidOut(customise.findViewById(R.id.rv_vartiations));
        // spice taken without a level: the server's message for the group's minimum
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select_cutomize_item_title).performClick();
        // Confirming with the group ticked but no level chosen brings up a new dialog carrying the
        // server's minimum message.
        customise.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please choose at least 1 option for Spice level.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description)).getText().toString());
        // Laid out again so the rows shown after ticking the group are bound before position 3 is
        // used.
        AppFlow.laidOut(options);
        // Ticking the option at position 3 satisfies the group's minimum, so this confirm adds the
        // item.
        options.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cb_select_cutomize_item).performClick();
        customise.findViewById(R.id.btn_confirm).performClick();
        settle(1000);
        assertEquals("1", ((TextView) merchant.findViewById(R.id.tv_basket_counts)).getText().toString());
        // One item in the basket at a total of AED 40.00.
        assertEquals("AED 40.00", ((TextView) merchant.findViewById(R.id.tv_amount)).getText().toString());

        screen.pause();
        // Read between pause and resume, the first stored basket row carries merchant id 16, the
        // same id the cart URL is checked against below.
        ModelBasketItem saved = (ModelBasketItem) EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelBasketItem.class).get(0);
        assertEquals(16, saved.getMerchantID());
        screen.resume();

        merchant.findViewById(R.id.rl_view_basket_btn).performClick();
        settle(3000);
        Dialog basketPage = ShadowDialog.getLatestDialog();
        WebView page = basketPage.findViewById(R.id.webview_dialog);
        // The URL the basket dialog's WebView last loaded is the merchant's cart page.
        String cartUrl = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "/cart/16", cartUrl);
        // The place request is sent from the test because the page itself is not run; the cookies
        // stored for the cart URL go with it so the backend sees the page's session.
        HttpURLConnection place = (HttpURLConnection) new URL(cartUrl + "/place").openConnection();
        place.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(cartUrl));
        place.setDoOutput(true);
        // setDoOutput with an empty, closed body makes this a POST with no content.
        place.getOutputStream().close();
        assertEquals(200, place.getResponseCode());
        // Reporting the place URL as starting to load is what the app's WebView client reacts to;
        // it must then close the basket dialog and open the order screen, as checked below.
        shadowOf(page).getWebViewClient().onPageStarted(page, place.getURL().toString(), null);
        settle(1000);

        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), status.getComponent().getClassName());
        assertFalse(basketPage.isShowing());
        // The placed order's id travels in the "id" extra of the order screen's intent.
        String orderId = status.getStringExtra("id");
        JSONObject order = AppFlow.post(server.url() + "/py/cashless/order_details", "order_id=" + orderId + "&session_token="
                + LoginUserInfo.getSessionToken(AppClass.getContext()));
        assertTrue(order.toString().contains("Chicken noodle bowl"));
    }


    /**
     * Runs millis / 50 rounds, each advancing main-looper time by 50 ms and sleeping 5 ms of real
     * time so other threads can post results; settle(3000) is 60 rounds, 3 s of looper time and
     * about 300 ms real, and any remainder under 50 ms is dropped.
     */
    private static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
