/*
 * Drives the merchant detail screen end to end under Robolectric. Before each test a backend
 * server with paid members starts and a member signs in; each test then launches the landing
 * activity and follows its recorded intents into home and on to whichever merchant activity
 * ActivityMerchentDetailContainer.startActivity chooses. The helpers advance the paused main
 * looper in small steps until a condition holds, find offer rows by the name they display, send
 * synthetic taps, and wait for the newest showing dialog of a given type. Most tests check the
 * screen and also query the server over HTTP with the session token, so they pass only when the UI
 * and the server agree.
 */
package com.zalmefen.connect.offerstabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.fargments.FragmentMerchantOffers;
import com.zalmefen.connect.dialoges.BookingRequestDialogNew;
import com.zalmefen.connect.dialoges.DialogShareOffers;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ThreadSyncOfflineRedeemptions;
import com.zalmefen.yahalah.ActivityLanding;
import com.zalmefen.yahalah.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The merchant screen's jobs, reached as the app reaches them: the launcher with a signed-in member
 * opens home, and an outlet tap there opens the merchant (through ActivityMerchentDetailContainer's
 * start, which routes to the screen that fits the outlet), all against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantOffersTest {
    private BackendServer server;
    /**
     * Session token of the signed-in member. get() appends it to the query, but POST forms must
     * carry it by hand.
     */
    private String token;

    @Before
    public void startBackendAndSignIn() throws Exception {
        // Members are paid through withPaidMembers; the product test restarts with plain
        // startBackend to get a member without the product.
        server = AppFlow.withPaidMembers(AppFlow::startBackend);
        // Sign-in happens on the server before any activity is built, so the landing screen starts
        // with the member already signed in.
        token = AppFlow.signIn(server.url(), "sam@stand-in.example", "password1");
    }

    @After
    public void stopBackend() {
        // @After runs even when a test fails, so no server outlives its test.
        AppFlow.stopBackend(server);
    }

    /**
     * The form is sent exactly as given: callers add session_token and URL-encode values
     * themselves (the share test writes @ as %40).
     */
    private JSONObject post(String path, String form) throws Exception {
        return AppFlow.post(server.url() + path, form);
    }

    private JSONObject get(String path) throws Exception {
        // Joins the token with & when the path already has a query and with ? otherwise; for
        // example /api/v5/users/1 becomes /api/v5/users/1?session_token=... The token itself is
        // not encoded.
        URL url = new URL(server.url() + path + (path.contains("?") ? "&" : "?") + "session_token=" + token);
        // The \A delimiter makes next() return the whole body as one token; an empty body makes
        // next() throw instead of returning an empty string.
        try (Scanner scanner = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        }
    }

    /** Runs the app's looper (timers and network replies) until the condition holds, for up to 10 s. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // 1000 rounds of 10 ms of looper time. The real sleep and the condition calls make wall
        // time longer than the looper's 10 s.
        for (int i = 0; i < 1000; i++) {
            // Moves the paused main looper's clock 10 ms ahead, running every posted task and
            // timer that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = condition.call();
            // Null and Boolean.FALSE both mean "not yet". Any other value, even 0 or an empty
            // string, ends the wait and is returned, so conditions return the object wanted or
            // null.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            // Real time passes here so background threads, such as network replies, can post their
            // results before the next idle.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The launcher, with the member signed in, opens home. */
    private Activity openHome() throws Exception {
        // setup() runs create, start and resume. The landing's startActivity is only recorded by
        // Robolectric and not launched, so the test builds the next screen itself.
        Robolectric.buildActivity(ActivityLanding.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The first recorded start is the screen the landing routed to.
        Intent homeIntent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the configuration the landing asked for (routing may come first, on Branch's answer)
        waitFor(() -> AppPreferences.getValueForKey(RuntimeEnvironment.getApplication(), "support_email"));
        // Builds whatever class the intent names, so the test follows the app's own routing rather
        // than assuming which home activity it picks.
        return Robolectric.buildActivity(Class.forName(homeIntent.getComponent().getClassName()).asSubclass(Activity.class), homeIntent).setup().get();
    }

    /** Launcher → home (signed in), then the home screen opens the outlet as an outlet list does. */
    private AppCompatActivity openMerchant(String outletJson, String category) throws Exception {
        Activity home = openHome();
        // Only the fields present in the JSON are filled in, like an outlet delivered to a list.
        ModelOutletItem outlet = new Gson().fromJson(outletJson, ModelOutletItem.class);
        // The routing picks the activity class, so the test reads it from the recorded intent
        // below instead of naming it.
        ActivityMerchentDetailContainer.startActivity(home, outlet, 0, null, null, category);
        Intent merchant = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The cast is needed because offersOf reads the support fragment manager.
        return (AppCompatActivity) Robolectric.buildActivity(Class.forName(merchant.getComponent().getClassName()).asSubclass(Activity.class), merchant).setup().get();
    }

    /**
     * The tests expect the backend to serve this outlet with the main-course and dessert offers
     * (ids 1001 and 1002) and a second outlet named Cedar Grill Creek.
     */
    private static final String CEDAR_GRILL = "{\"id\":101,\"name\":\"Cedar Grill Marina\",\"merchant\":{\"id\":11,\"name\":\"Cedar Grill\",\"category\":\"Restaurants\"}}";
    /**
     * The cashlessDeliveryParams with is_delivery "1" make this a cashless outlet; the cashless
     * test expects it to open in ActivityMerchentDetailContainer without the ride row.
     */
    private static final String NOODLE_CORNER = "{\"id\":161,\"name\":\"Noodle Corner Kitchen\",\"merchant\":{\"id\":16,\"name\":\"Noodle Corner\",\"category\":\"Delivery\"},"
            + "\"cashlessDeliveryParams\":{\"is_delivery\":\"1\",\"merchant_id\":\"16\"}}";

    /**
     * A Travel outlet whose booking offer opens the booking form instead of redeeming.
     */
    private static final String SAND_HOTEL = "{\"id\":201,\"name\":\"Sand Hotel Beach\",\"merchant\":{\"id\":20,\"name\":\"Sand Hotel\",\"category\":\"Travel\"}}";

    private static FragmentMerchantOffers offersOf(AppCompatActivity activity) {
        // Returns null until the activity has put the fragment into fl_fragment_container.
        return (FragmentMerchantOffers) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private static RecyclerView offerList(AppCompatActivity activity) throws Exception {
        // Waits until the fragment and its view exist and the list has more than one item.
        // Position 0 is the header, so more than one item means at least one other row has
        // arrived.
        return waitFor(() -> {
            FragmentMerchantOffers fragment = offersOf(activity);
            if (fragment == null || fragment.getView() == null)
                return null;
            // PullZoomRecyclerView wraps the list; the rows live in its inner RecyclerView.
            RecyclerView list = ((PullZoomRecyclerView) fragment.getView().findViewById(R.id.recycler_merchent_offers)).getRecyclerView();
            return list.getAdapter().getItemCount() > 1 ? list : null;
        });
    }

    /** Adapter position of the offer with this id. */
    private static int offerRow(RecyclerView list, String offerName) throws Exception {
        // Scans every position but compares only offer rows, matching the text shown in
        // tv_offer_name.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == FragmentMerchantOffers.ITEM_TYPE_OFFER) {
                // A view holder exists only for a laid-out row, so row i is scrolled to and bound
                // before it is read. A holder that is still null is skipped.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && offerName.equals(((TextView) holder.itemView.findViewById(R.id.tv_offer_name)).getText().toString()))
                    return i;
            }
        }
        // Reached when no bound offer row shows this name.
        throw new AssertionError("no offer " + offerName);
    }

    /** A finger tap on a row, as RecyclerItemClickListener sees it, later than a double tap's second one would come. */
    private static void tapRow(RecyclerView list, int position) {
        // Waiting out the double-tap timeout first keeps two tapRow calls in a row, as in the
        // share test, from being read as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the list, so this is the row's centre in the
        // coordinates that dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down and up share one down time, and the up comes 50 ms later, so the gesture counts as
        // a short tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click callbacks that the gesture handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest dialog is examined. An older dialog that is still showing is never matched,
     * which is why tests dismiss dialogs they are done with.
     */
    private static <D extends Dialog> D dialog(Class<D> type) throws Exception {
        return waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return type.isInstance(latest) && latest.isShowing() ? type.cast(latest) : null;
        });
    }

    /** Taps the offer's row and confirms the outlet: the offer's redeem popup. */
    private static OfferDetailPopup redeemPopup(RecyclerView list, String offerName) throws Exception {
        tapRow(list, offerRow(list, offerName));
        // The row tap first shows the outlet confirmation. The wait goes on until the latest
        // dialog has textview_popup_contniue, because findViewById returns null on a dialog
        // without it.
        waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : (View) ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_contniue)).performClick();
        // The click on continue replaces the confirmation with the offer popup.
        return dialog(OfferDetailPopup.class);
    }

    private int smilesOfSam() throws Exception {
        // Reads user 1 as the signed-in member; the favourite query in the cashless test also uses
        // user id 1.
        return get("/api/v5/users/1").getJSONObject("data").getInt("smiles");
    }

    /** The merchant and its offers come from the backend; the header offers a ride there and its hero image opens the gallery. */
    @Test
    public void merchantDetailShowsTheMerchantAndItsOffersFromTheBackend() throws Exception {
        // Restaurants is passed as the outlet list's category and goes to the routing along with
        // the outlet.
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        assertEquals("Cedar Grill", ((TextView) merchant.findViewById(R.id.textview_header_title)).getText().toString());
        offerRow(list, "Buy one main course, get one free");
        offerRow(list, "Buy one dessert, get one free");
        // The header is row 0; scrolling there and idling binds it so its views can be read.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // The ride row may turn visible only once the merchant has loaded, so the wait returns
        // VISIBLE or null and is unboxed with intValue.
        assertEquals(View.VISIBLE, waitFor(() -> header.findViewById(R.id.ll_uber_booking).getVisibility() == View.VISIBLE ? View.VISIBLE : null).intValue());
        ViewPager heroes = header.findViewById(R.id.pager_hero_images_merchant);
        // Hero pages are attached only after the images arrive, so there is no child to click
        // before that.
        waitFor(() -> heroes.getChildCount() > 0);
        heroes.getChildAt(0).performClick();
        // The gallery start is recorded on the merchant activity's shadow, so it is read there and
        // not from the application.
        Intent gallery = shadowOf(merchant).getNextStartedActivity();
        assertEquals(HeroImagesFragmentActivity.class.getName(), gallery.getComponent().getClassName());
        HeroImagesFragmentActivity images = Robolectric.buildActivity(HeroImagesFragmentActivity.class, gallery).setup().get();
        // The gallery must page through as many images as the header pager holds.
        assertEquals(heroes.getAdapter().getCount(), ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Cedar Grill", ((TextView) images.findViewById(R.id.textview_title_hero_image)).getText().toString());
    }

    /** A cashless merchant opens in this screen, without the ride row; its star stores and removes the favourite in the local database. */
    @Test
    public void cashlessMerchantLoadsAndItsFavouriteIsStoredLocally() throws Exception {
        AppCompatActivity merchant = openMerchant(NOODLE_CORNER, "Delivery");
        // Even a cashless outlet is routed to the container class.
        assertTrue(merchant instanceof ActivityMerchentDetailContainer);
        RecyclerView list = offerList(merchant);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The header row is bound by the two lines above; for this merchant the ride row stays
        // GONE.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_uber_booking).getVisibility());
        assertEquals("Noodle Corner", ((TextView) merchant.findViewById(R.id.textview_header_title)).getText().toString());
        // The star is found only once it is visible, which happens after the merchant has loaded.
        View star = waitFor(() -> merchant.findViewById(R.id.iv_fav_merchant).getVisibility() == View.VISIBLE ? merchant.findViewById(R.id.iv_fav_merchant) : null);
        // Kept as a Callable so the local database is queried again after each click: favourites
        // of user 1 for merchant 16.
        Callable<Integer> favourites = () -> EntertainerDatabaseHandler.getObjectsColumsByIDValues(
                ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), 1L,
                ModelFavouriteInfo.getMerchentIDFieldName(), 16L).size();
        // The store and the removal are checked right after each click with no wait, so the
        // database write must happen within the click.
        star.performClick();
        assertEquals(1, (int) favourites.call());
        star.performClick();
        assertEquals(0, (int) favourites.call());
    }

    /** The outlet picker lists the merchant's outlets; choosing one makes it the screen's outlet. */
    @Test
    public void otherOutletsPickerSwitchesTheOutlet() throws Exception {
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The outlet name is clicked only once it is enabled.
        TextView outletName = waitFor(() -> {
            TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_outlet_name);
            return name.isEnabled() ? name : null;
        });
        outletName.performClick();
        DialogOtherOutlets picker = dialog(DialogOtherOutlets.class);
        ListView outlets = picker.findViewById(R.id.listview_other_locations);
        // Cedar Grill has two outlets; position 1 is the one not shown.
        assertEquals(2, outlets.getAdapter().getCount());
        // No row view is passed; the position and id are both 1.
        outlets.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The header row is read again on each try, because it may be rebound when the outlet
        // changes.
        assertEquals("Cedar Grill Creek", waitFor(() -> {
            String shown = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_outlet_name)).getText().toString();
            return shown.equals("Cedar Grill Creek") ? shown : null;
        }));
    }

    /** The offers tabs list a category's outlets from the backend, page by page; tapping one opens its merchant. */
    @Test
    public void offersTabsListTheCategorysOutletsAndOpenTheMerchant() throws Exception {
        AppCompatActivity host = (AppCompatActivity) openHome();
        // Arguments are a category, a code and a name; the test relies only on the category giving
        // two tabs.
        FragmentContainerTravelOffersV5 tabs = FragmentContainerTravelOffersV5.newInstance("Restaurants", "HL", "Harbourland");
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        ViewPager pager = tabs.requireView().findViewById(R.id.pager_offers_tabs);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView outlets = waitFor(() -> {
            // instantiateItem returns the page's fragment, whose root view is the outlet list.
            RecyclerView page = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
            // At least 20 rows are taken as a full first page.
            return page != null && page.getAdapter().getItemCount() >= 20 ? page : null;
        });
        // Scrolling to the last row should load the next page; more than 20 rows shows that it was
        // appended.
        outlets.scrollToPosition(outlets.getAdapter().getItemCount() - 1);
        waitFor(() -> outlets.getAdapter().getItemCount() > 20);
        tapRow(outlets, 0);
        Intent merchant = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(merchant.getComponent().getClassName().contains("MerchentDetailContainer"));
        // a page rebuilt from its arguments, as after a rotation, keeps its tab, which goes with the merchant it opens
        Fragment monthly = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // The factory uses the no-argument constructor, so the rebuilt page knows its tab only
        // from the copied arguments.
        Fragment rebuilt = host.getSupportFragmentManager().getFragmentFactory().instantiate(host.getClassLoader(), monthly.getClass().getName());
        rebuilt.setArguments(monthly.getArguments());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rebuilt).commitNow();
        RecyclerView rows = waitFor(() -> ((RecyclerView) rebuilt.getView()).getAdapter().getItemCount() > 1 ? (RecyclerView) rebuilt.getView() : null);
        tapRow(rows, 0);
        Intent fromTab = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Either extra name is accepted as proof that the tab went along with the merchant.
        assertTrue(fromTab.hasExtra("launched_from_tab") || fromTab.hasExtra("tab_type"));
    }

    /**
     * Tap on an offer, confirm the outlet, PIN, redeem: the server records it and the savings card opens; a redemption
     * that the server refuses shows its reason and no code.
     */
    @Test
    public void redeemingAnOfferIsRecordedOnTheServerAndShowsTheSavingsCard() throws Exception {
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        // the dessert offer, redeemed from another phone while its popup is open: the server's refusal shows, and no code
        OfferDetailPopup refused = redeemPopup(list, "Buy one dessert, get one free");
        // Redeems the dessert through the API after its popup has opened, so the app's own request
        // meets the server's refusal.
        redeemOnServer(1002, 101);
        ((EditText) refused.findViewById(R.id.et_merchant_pin)).setText("1111");
        refused.findViewById(R.id.btn_redeem_offer).performClick();
        // dialogMessage reads the message of the dialog showing the server's reason.
        assertEquals("This offer has already been redeemed.", AppFlow.dialogMessage());
        assertEquals(View.GONE, refused.findViewById(R.id.ll_redemption_success).getVisibility());
        assertEquals("", ((TextView) refused.findViewById(R.id.tv_redemption_code)).getText().toString());
        // Both dialogs are dismissed so the next redeemPopup finds its own dialogs as the latest
        // ones.
        ShadowDialog.getLatestDialog().dismiss();
        refused.dismiss();

        OfferDetailPopup popup = redeemPopup(list, "Buy one main course, get one free");
        ((EditText) popup.findViewById(R.id.et_merchant_pin)).setText("1111");
        popup.findViewById(R.id.btn_redeem_offer).performClick();
        // The success layout turns visible only after the server accepts, so the code is read from
        // it then.
        TextView code = waitFor(() -> popup.findViewById(R.id.ll_redemption_success).getVisibility() == View.VISIBLE ? (TextView) popup.findViewById(R.id.tv_redemption_code) : null);
        // History now holds two redemptions, the dessert from the API and this one; the assertions
        // expect this one, offer 1001, to come first.
        JSONArray months = get("/history/user/redemption/history").getJSONObject("data").getJSONArray("monthWiseRedemmptions");
        JSONObject recorded = months.getJSONObject(0).getJSONArray("redemptions").getJSONObject(0);
        assertEquals(code.getText().toString(), recorded.getString("code"));
        assertEquals(1001, recorded.getInt("offer_id"));
        popup.findViewById(R.id.btn_done_redemption).performClick();
        SavingCongratulationDialog card = dialog(SavingCongratulationDialog.class);
        // The savings card shows the value for this offer as the server returned it.
        assertEquals("120 AED", ((TextView) card.findViewById(R.id.tvRedemtionPriceValue)).getText().toString());
    }

    /** A Travel merchant's offer that needs booking opens the booking form instead of redeeming. */
    @Test
    public void aBookingOfferOfATravelMerchantOpensTheBookingForm() throws Exception {
        AppCompatActivity merchant = openMerchant(SAND_HOTEL, "Travel");
        RecyclerView list = offerList(merchant);
        // The booking offer opens its popup straight away, with no outlet confirmation, so
        // redeemPopup is not used here.
        tapRow(list, offerRow(list, "Two nights for the price of one"));
        OfferDetailPopup popup = dialog(OfferDetailPopup.class);
        popup.findViewById(R.id.btn_redeem_offer).performClick();
        dialog(BookingRequestDialogNew.class);
        // No redemption on the server shows that the redeem button only opened the form.
        assertEquals(0, get("/history/user/redemption/history").getJSONObject("data").getInt("totalRedemptions"));
    }

    /** A wrong PIN is refused on the device and nothing reaches the server. */
    @Test
    public void aWrongMerchantPinRedeemsNothing() throws Exception {
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        OfferDetailPopup popup = redeemPopup(list, "Buy one main course, get one free");
        ((EditText) popup.findViewById(R.id.et_merchant_pin)).setText("9999");
        // The popup checks the PIN on the device; "1111" succeeds in the other tests, while "9999"
        // is refused.
        popup.findViewById(R.id.btn_redeem_offer).performClick();
        // One idle is enough because the refusal needs no network reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, popup.findViewById(R.id.ll_redemption_success).getVisibility());
        assertEquals(0, get("/history/user/redemption/history").getJSONObject("data").getInt("totalRedemptions"));
    }

    /** Without a connection the redemption is kept on the device with its code, and the sync sends it when the app is online again. */
    @Test
    public void offlineRedemptionIsStoredAndSyncedLater() throws Exception {
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        OfferDetailPopup popup = redeemPopup(list, "Buy one main course, get one free");
        ((EditText) popup.findViewById(R.id.et_merchant_pin)).setText("1111");
        // The active network is saved so it can be restored for the sync.
        ConnectivityManager connectivity = (ConnectivityManager) merchant.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app takes the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        popup.findViewById(R.id.btn_redeem_offer).performClick();
        // Read with no wait: the offline path shows the code without a server reply.
        String code = ((TextView) popup.findViewById(R.id.tv_redemption_code)).getText().toString();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_redemption_success).getVisibility());
        // Nothing has reached the server while offline.
        assertEquals(0, get("/history/user/redemption/history").getJSONObject("data").getInt("totalRedemptions"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The sync is started by hand once the network is back.
        new ThreadSyncOfflineRedeemptions(merchant, null).start();
        // Waits until the server counts the one stored redemption.
        waitFor(() -> get("/history/user/redemption/history").getJSONObject("data").getInt("totalRedemptions") == 1);
        // Once the server has taken it, the stored redemption is removed, so it is not sent again.
        waitFor(() -> EntertainerDatabaseHandler.getAllObjects(ModelRedeemptionValues.class).isEmpty());
        // The synced redemption is the main-course offer, 1001.
        assertEquals(1001, get("/history/user/redemption/history").getJSONObject("data").getJSONArray("monthWiseRedemmptions")
                .getJSONObject(0).getJSONArray("redemptions").getJSONObject(0).getInt("offer_id"));
    }

    private JSONObject redeemOnServer(int offerId, int outletId) throws Exception {
        // Redeems one unit through the API as the member and returns the server's JSON reply,
        // whether it accepts or refuses.
        return post("/api/v5/redemptions", "session_token=" + token + "&offer_id=" + offerId + "&outlet_id=" + outletId + "&quantity=1");
    }

    /** A used-up offer bought back with smiles: the balance is spent on the server and the success card shows what is left. */
    @Test
    public void buyingBackAnOfferSpendsSmilesOnTheServer() throws Exception {
        // The dessert is used up first, so tapping it opens the buy-back dialog instead of the
        // redeem popup.
        redeemOnServer(1002, 101);
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        tapRow(list, offerRow(list, "Buy one dessert, get one free"));
        DialogBuyBackOffer buy = dialog(DialogBuyBackOffer.class);
        // The balance is read just before buying, so the check depends only on this purchase.
        int before = smilesOfSam();
        buy.findViewById(R.id.btn_buy_offer_by_smiles).performClick();
        DialogBuyBackOfferSuccess success = dialog(DialogBuyBackOfferSuccess.class);
        // 30 is the dessert's smiles_burn_value, as the product test also sets it.
        assertEquals(before - 30, smilesOfSam());
        // The card shows the new balance, a space, then the smiles string.
        assertEquals((before - 30) + " " + merchant.getString(R.string.smiles),
                ((TextView) success.findViewById(R.id.tv_bb_new_smile_balance)).getText().toString());
    }

    /** A member without the product: the server neither sells its used-up offer back for smiles nor redeems it, as it needs the product. */
    @Test
    public void aMemberWithoutTheProductCanNeitherBuyBackNorRedeemItsOffer() throws Exception {
        // Restarts the server without paid members, so this member lacks the product.
        AppFlow.stopBackend(server);
        server = AppFlow.startBackend();
        token = AppFlow.signIn(server.url(), "sam@stand-in.example", "password1");
        // A bare host activity is enough, since the dialog is built directly with hand-made
        // models.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModelMerchant cedarGrill = new Gson().fromJson("{\"id\":11,\"name\":\"Cedar Grill\",\"smiles_total_balance\":120}", ModelMerchant.class);
        ModelSectionedOfferItem dessert = new Gson().fromJson("{\"offer_id\":1002,\"name\":\"Buy one dessert, get one free\",\"smiles_burn_value\":30}", ModelSectionedOfferItem.class);
        new DialogBuyBackOffer(activity, dessert, cedarGrill, null).findViewById(R.id.btn_buy_offer_by_smiles).performClick();
        assertEquals("This offer can't be bought back now.", AppFlow.dialogMessage());
        // The server balance is unchanged at 120, so nothing was spent.
        assertEquals(120, smilesOfSam());
        // The redeem API refuses the same offer too and gives its reason in message.
        assertEquals("This offer needs the product that holds it.", redeemOnServer(1002, 101).getString("message"));
    }

    /** With fewer smiles than the offer costs, only the balance is shown and nothing is bought. */
    @Test
    public void notEnoughSmilesShowsTheBalanceAndBuysNothing() throws Exception {
        // Uses up the dessert so its row offers a buy-back.
        redeemOnServer(1002, 101);
        // A smiles purchase is posted first, and the balance is read after it, so the test does
        // not depend on the amount that results.
        post("/api/v5/smiles/purchase", "session_token=" + token + "&points=100");
        int balance = smilesOfSam();
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        tapRow(list, offerRow(list, "Buy one dessert, get one free"));
        DialogBuyBackOfferNoBalance noBalance = dialog(DialogBuyBackOfferNoBalance.class);
        // The dialog shows the server balance, a space, then the smiles string.
        assertEquals(balance + " " + merchant.getString(R.string.smiles), ((TextView) noBalance.findViewById(R.id.tv_total_smiles)).getText().toString());
        // Nothing was spent.
        assertEquals(balance, smilesOfSam());
    }

    /** A merchant the server has removed (code 70) closes the merchant screen. */
    @Test
    public void aRemovedMerchantClosesTheScreen() throws Exception {
        Activity home = openHome();
        // The overload that takes a VIEW intent routes the deep link for merchant 19.
        ActivityMerchentDetailContainer.startActivity(home, new Intent(Intent.ACTION_VIEW, Uri.parse("yahalah://merchant_detail?merchant_id=19")));
        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The recorded intent is built directly as the container class.
        ActivityMerchentDetailContainer merchant = Robolectric.buildActivity(ActivityMerchentDetailContainer.class, intent).setup().get();
        // isFinishing returns false until the screen closes itself, which keeps the wait going.
        waitFor(merchant::isFinishing);
    }

    /** Pinging offers: the selection stops at the member's share quota, and a sent ping is recorded on the server. */
    @Test
    public void pingingOffersStopsAtTheShareQuotaAndSendsTheRest() throws Exception {
        // Three shares of offer 1201 and one of 1401 are sent before the screen opens, to use up
        // most of the quota.
        for (int i = 0; i < 3; i++)
            post("/api/v5/sharing/send", "session_token=" + token + "&email=lee%40stand-in.example&offer_id[0]=1201");
        post("/api/v5/sharing/send", "session_token=" + token + "&email=lee%40stand-in.example&offer_id[0]=1401");
        AppCompatActivity merchant = openMerchant(CEDAR_GRILL, "Restaurants");
        RecyclerView list = offerList(merchant);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View ping = waitFor(() -> {
            // The header may not be bound yet, so a null holder keeps the wait going.
            View buttons = list.findViewHolderForAdapterPosition(0) == null ? null : list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_continer_buttons);
            // The ping button is found by its tag "ping".
            return buttons != null && buttons.findViewWithTag("ping") != null ? buttons.findViewWithTag("ping") : null;
        });
        ping.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(list, offerRow(list, "Buy one main course, get one free"));
        tapRow(list, offerRow(list, "Buy one dessert, get one free"));
        // Selecting the second offer goes past the quota, and the latest dialog is the refusal.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        refused.dismiss();
        // With the refusal gone, the selection holds only the first offer.
        merchant.findViewById(R.id.btn_sharing_selector).performClick();
        DialogShareOffers share = dialog(DialogShareOffers.class);
        ((EditText) share.findViewById(R.id.et_friend_email)).setText("lee@stand-in.example");
        share.findViewById(R.id.btn_send_share).performClick();
        // Five offers are expected: the four sent through the API plus the one sent from the
        // screen, which shows the refused offer was not sent.
        waitFor(() -> get("/api/v5/sharing/sendoffers").getJSONObject("data").getJSONArray("offers").length() == 5);
    }

    /** The success card never shows a negative balance: a burn above the balance leaves the balance as it was. */
    @Test
    public void buyBackSuccessCardKeepsTheBalanceWhenTheBurnIsLarger() throws Exception {
        // The success card is built directly, with no server call.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModelMerchant merchant = new Gson().fromJson("{\"id\":11,\"name\":\"Cedar Grill\",\"smiles_total_balance\":500}", ModelMerchant.class);
        ModelSectionedOfferItem dearer = new Gson().fromJson("{\"offer_id\":1,\"name\":\"Dinner\",\"smiles_burn_value\":600}", ModelSectionedOfferItem.class);
        ModelSectionedOfferItem cheaper = new Gson().fromJson("{\"offer_id\":2,\"name\":\"Lunch\",\"smiles_burn_value\":120}", ModelSectionedOfferItem.class);
        String smiles = " " + activity.getString(R.string.smiles);
        // A 600 burn against a 500 balance would go below zero, so the card keeps 500.
        assertEquals("500" + smiles, ((TextView) new DialogBuyBackOfferSuccess(activity, dearer, merchant, () -> { })
                .findViewById(R.id.tv_bb_new_smile_balance)).getText().toString());
        // 500 − 120 = 380.
        assertEquals("380" + smiles, ((TextView) new DialogBuyBackOfferSuccess(activity, cheaper, merchant, () -> { })
                .findViewById(R.id.tv_bb_new_smile_balance)).getText().toString());
    }
}
