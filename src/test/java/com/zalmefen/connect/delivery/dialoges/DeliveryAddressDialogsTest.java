/*
 * Drives the delivery address dialogs under Robolectric against a BackendServer that is started
 * with a signed-in member before each test and stopped after it, so every address a test saves
 * lives only in that test's server. Dialogs are either built directly on a bare activity or
 * reached from the delivery listing that AppFlow opens. Each newly opened dialog is fetched with
 * ShadowDialog.getLatestDialog, so the order of taps decides which dialog a lookup returns.
 * Replies reach the app on the main looper, which is why the tests idle it inside bounded wait
 * loops before asserting. Results are checked through the dialogs' listeners and by posting to the
 * server's delivery_locations endpoint directly.
 */
package com.zalmefen.connect.delivery.dialoges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Delivery addresses against the backend stand-in: an address saved with a tag from the address
 * details dialog, then listed by the address picker and removed from there; from the delivery
 * listing's address picker, an address added through the address search and a drag of the map,
 * the phone's location filling the details form, and an address edited from the map, once with
 * Done and once by naming its tag.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressDialogsTest {
    /**
     * Started before each test and stopped after it; its url() is the base for the direct requests
     * that check what the dialogs stored.
     */
    private BackendServer server;
    /**
     * Set by the details dialog's onNewLocationAdded callback; it stays null until the dialog
     * reports the new address, which is what the wait loop polls.
     */
    private ModelDeliveryLocationItem added;
    /**
     * Set by the picker's onLocationDeleted callback; it is compared by id with added to show that
     * the removed row is the one saved.
     */
    private ModelDeliveryLocationItem deleted;

    /**
     * Runs before each test; the returned server is kept for direct requests and for teardown.
     */
    @Before
    public void startServer() throws Exception {
        server = AppFlow.startSignedIn();
    }

    /**
     * JUnit runs this after a failed test too, so each test starts its own server.
     */
    @After
    public void stopServer() {
        AppFlow.stopBackend(server);
    }

    /**
     * Saves an address through a details dialog built by hand, finds it in the picker, deletes it
     * there, and confirms on the server that the member has no addresses left.
     */
    @Test
    public void addressIsSavedListedAndRemoved() throws Exception {
        // A bare activity set up to the resumed state hosts both dialogs; none of the app's own
        // screens is involved here.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The place as the map would hand it over: coordinates and a street, with no house or area
        // yet, which the form supplies.
        ModelDeliveryLocationItem picked = new ModelDeliveryLocationItem();
        picked.setLatitude(25.2f);
        picked.setLongitude(55.27f);
        picked.setStreet("Beach Road");
        List<ModelLocationTagItem> tags = new ArrayList<>();
        // Gson accepts these unquoted names and single-quoted strings. Home has a fixed name,
        // while Other sets allow_custom_name, which is what makes picking it open the naming
        // dialog.
        tags.add(new Gson().fromJson("{tag_id:1,tag_name:'home',tag_label:'Home',allow_custom_name:false}", ModelLocationTagItem.class));
        tags.add(new Gson().fromJson("{tag_id:3,tag_name:'other',tag_label:'Other',allow_custom_name:true}", ModelLocationTagItem.class));

        // The tags passed here become the radio buttons under ll_check_box that the test checks
        // below.
        DialogLocationAddress details = new DialogLocationAddress(activity, picked, false, true, tags);
        // Only the add callback records anything; a new address is expected, so onLocationUpdated
        // is left empty.
        details.setListener(new DialogLocationAddress.OnDoneListener() {
            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem locationItem) {
                added = locationItem;
            }

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem mModelAddress) {
            }
        });
        details.show();
        ((EditText) details.findViewById(R.id.et_house_add)).setText("Villa 12");
        ((EditText) details.findViewById(R.id.et_area_city)).setText("Jumeirah");
        ((SwitchCompat) details.findViewById(R.id.sc_save_location)).setChecked(true);
        // The tag buttons sit in a RadioGroup that is the first child of ll_check_box.
        // RadioGroup.check takes a view id, and the test passes the tag_id values, 3 for Other and
        // 1 for Home.
        RadioGroup tagButtons = (RadioGroup) ((ViewGroup) details.findViewById(R.id.ll_check_box)).getChildAt(0);
        // a name given to Other, then Home picked: the address is saved as Home
        tagButtons.check(3);
        // nameTag reads ShadowDialog.getLatestDialog, so it has to run right after check(3) opened
        // the naming dialog and before anything else opens a dialog.
        nameTag("Gym");
        // Going back to Home after naming Other is what the title assertion below checks: the last
        // tag picked is saved, not the typed name.
        tagButtons.check(1);
        // Done sends the save request, and the result comes back later through onNewLocationAdded.
        details.findViewById(R.id.tv_btn_done).performClick();
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of wall time,
        // ending as soon as the listener has fired; the sleep gives the reply time to arrive
        // between idles.
        for (int i = 0; i < 500 && added == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(added);
        // The id must be above zero, as the server assigns on saving, so the item reported is the
        // stored address.
        assertTrue(added.getDeliveryLocationID() > 0);
        assertEquals("Home", added.getTitle());

        // Shown below, the picker loads the member's addresses from the server; only its delete
        // callback is recorded.
        DialogDeliveryLocation picker = new DialogDeliveryLocation(activity, new DialogDeliveryLocation.OnLocationAdded() {
            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem item) {
            }

            @Override
            public void onLocationDeleted(ModelDeliveryLocationItem item) {
                deleted = item;
            }

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem item) {
            }
        });
        picker.show();
        RecyclerView rows = picker.findViewById(R.id.locations_recycler_view);
        // Waits up to 500 rounds for the adapter to exist and hold a row. idleFor moves the looper
        // clock 100 ms each round, so delayed posts run as well.
        for (int i = 0; i < 500 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Exactly one row, because the address saved above is the only one on this test's server.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Calls the picker's row handler directly as a delete tap on row 0 with no view; this
        // opens a yes/no confirmation dialog.
        picker.rowclick(0, R.id.btn_delete, null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // deleted is read straight after this click without idling, so the callback must fire
        // before the click returns; the server-side removal is polled separately below.
        confirm.findViewById(R.id.btn_yes_no_yes).performClick();
        assertEquals(added.getDeliveryLocationID(), deleted.getDeliveryLocationID());
        JSONObject left = null;
        // Polls the server up to 100 times, idling the looper first so the app's delete request
        // can go out, and stops once the list comes back empty.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A direct POST with the member's session token that goes around the app, so the check
            // sees the server's own state.
            left = AppFlow.post(server.url() + "/py/user/delivery_locations", "session_token=" + LoginUserInfo.getSessionToken(AppClass.getContext()));
            if (left.getJSONObject("data").getJSONArray("delivery_locations").length() == 0) break;
            Thread.sleep(10);
        }
        assertEquals(0, left.getJSONObject("data").getJSONArray("delivery_locations").length());
    }

    /**
     * Adds an address from the delivery listing: a search with no match, a blank search, a
     * suggestion, map drags onto a spot with no address and onto one with an address, then the
     * details form and the listing's selector.
     */
    @Test
    public void addressIsAddedThroughTheSearchAndTheMap() throws Exception {
        // The delivery listing screen as AppFlow opens it; its address selector is the way into
        // the picker.
        Activity listing = AppFlow.openDeliveryListing();
        Dialog picker = openPicker(listing);
        // Add new location opens the map dialog, which becomes the latest dialog.
        picker.findViewById(R.id.tv_add_new_location).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        EditText bar = map.findViewById(R.id.et_address_bar);
        // the map opens at the member's city, where no address is near: the bar stays empty
        shadowOf(Looper.getMainLooper()).idle();
        // pb_search_add hiding marks the end of the map's first address lookup; only after that
        // does the empty bar mean anything.
        assertTrue(AppFlow.waitUntil(() -> map.findViewById(R.id.pb_search_add).getVisibility() == View.GONE));
        assertEquals("", bar.getText().toString());

        // A query with no match shows location_not_found in a snackbar. Its text view is found
        // through the Material library's snackbar_text id.
        search(bar, "Nowhere Lane");
        assertTrue(AppFlow.waitUntil(() -> {
            TextView message = map.findViewById(com.google.android.material.R.id.snackbar_text);
            return message != null && message.getText().toString().equals(map.getContext().getString(R.string.location_not_found));
        }));
        // blanks alone suggest nothing either
        RecyclerView suggestions = map.findViewById(R.id.suggestion_recycler_view);
        // With blank text the progress bar hides again and the suggestion list stays gone.
        search(bar, "   ");
        assertTrue(AppFlow.waitUntil(() -> map.findViewById(R.id.pb_search_add).getVisibility() == View.GONE));
        assertEquals(View.GONE, suggestions.getVisibility());
        // Coral matches Coral Tower. AppFlow.laidOut lays the list out first, since rows that were
        // never laid out have no view holder to look up.
        search(bar, "Coral");
        assertTrue(AppFlow.waitUntil(() -> suggestions.getVisibility() == View.VISIBLE));
        TextView nearest = AppFlow.laidOut(suggestions).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertEquals("Coral Tower, 12 Lagoon Walk, Marina Quarter, Harbour City", nearest.getText().toString());
        nearest.performClick();
        // Continue waits for the chosen place's address
        View next = map.findViewById(R.id.btn_continue);
        // Continue is disabled right after the tap. It is enabled once the lookup fills the bar
        // with the place's address, which drops the "Coral Tower" name the suggestion showed.
        assertFalse(next.isEnabled());
        assertTrue(AppFlow.waitUntil(() -> bar.getText().toString().equals("12 Lagoon Walk, Marina Quarter, Harbour City") && next.isEnabled()));

        // at the dialog's zoom a pixel is some 17 m: a drag of 40 dp leaves Coral Tower for a spot with no place near
        View mapView = map.findViewById(R.id.fragment_map_delivery_add);
        drag(mapView, 40, 0);
        // The bar empties and Continue disables together, as the pin now rests where no address is
        // found.
        assertTrue(AppFlow.waitUntil(() -> bar.getText().toString().isEmpty() && !next.isEnabled()));
        // "Add the address manually" under the suggestions, then a drag onto Pearl Market, 99 dp east and 93 dp south of Coral Tower
        search(bar, "Coral");
        assertTrue(AppFlow.waitUntil(() -> suggestions.getVisibility() == View.VISIBLE));
        // The last suggestion row is the manual-entry row; tapping it clears the bar instead of
        // filling it.
        AppFlow.laidOut(suggestions).findViewHolderForAdapterPosition(suggestions.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals("", bar.getText().toString());
        // The map moves with the finger, so reaching a spot east and south of the centre takes a
        // drag west and north. After the earlier 40 dp drag the centre is 40 dp west of Coral
        // Tower, so the finger moves 40 + 99 = 139 dp west and 93 dp north.
        drag(mapView, -139, -93);
        assertTrue(AppFlow.waitUntil(() -> bar.getText().toString().equals("3 Souk Lane, Old Harbour, Harbour City") && next.isEnabled()));
        // Continue opens the details dialog, which prefills the area field with the bar's address.
        next.performClick();

        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("3 Souk Lane, Old Harbour, Harbour City", ((EditText) details.findViewById(R.id.et_area_city)).getText().toString());
        ((EditText) details.findViewById(R.id.et_house_add)).setText("Flat 804");
        ((SwitchCompat) details.findViewById(R.id.sc_save_location)).setChecked(true);
        ((RadioGroup) ((ViewGroup) details.findViewById(R.id.ll_check_box)).getChildAt(0)).check(1);
        // After Done, both the picker and the map are expected to close, leaving the listing.
        details.findViewById(R.id.tv_btn_done).performClick();
        assertTrue(AppFlow.waitUntil(() -> !picker.isShowing() && !map.isShowing()));
        // The listing's selector shows the chosen tag's label, Home, not the address.
        assertEquals("Home", ((TextView) listing.findViewById(R.id.spinner_select_location)).getText().toString());

        // Opening the picker again reloads from the server. openPicker returns only after the
        // loading dialog has closed, so the count can be read at once.
        RecyclerView rows = openPicker(listing).findViewById(R.id.locations_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("3 Souk Lane, Old Harbour, Harbour City",
                ((TextView) AppFlow.laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_address_title)).getText().toString());
    }

    /**
     * Seeds an address over HTTP, fills the details form from the device location, then edits the
     * seeded address twice from the map.
     */
    @Test
    public void phoneLocationFillsTheFormAndAnAddressIsEditedFromTheMap() throws Exception {
        // Seeded on the server as Home (tag_id 1) with a house and an area, so the edits below
        // start from known values.
        AppFlow.post(server.url() + "/py/user/add_delivery_location", "session_token=" + LoginUserInfo.getSessionToken(AppClass.getContext())
                + "&title=Home&latitude=25.1985&longitude=55.279&home_office_address=Shop%203&area_city=Old%20Harbour&tag_id=1");
        Context app = RuntimeEnvironment.getApplication();
        // Grants the location permission and enables the network provider in the shadow
        // LocationManager. No fix is simulated, so the form's address below comes from the device
        // coordinates stored in AppPreferences.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppPreferences.setDeviceLatitude(app, "25.2131");
        AppPreferences.setDeviceLongitude(app, "55.2621");
        Activity listing = AppFlow.openDeliveryListing();
        Dialog picker = openPicker(listing);

        // Deliver to current location opens the details form directly, without the map. The wait
        // below polls until the latest dialog is a DialogLocationAddress.
        picker.findViewById(R.id.tv_deliver_to_current_loc).performClick();
        Dialog current = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogLocationAddress ? ShadowDialog.getLatestDialog() : null);
        // The area field holds the address found for the stored device coordinates.
        assertEquals("12 Lagoon Walk, Marina Quarter, Harbour City", ((EditText) current.findViewById(R.id.et_area_city)).getText().toString());
        // Back closes the form without saving and leaves the picker showing for the edit below.
        current.findViewById(R.id.iv_back_icon).performClick();

        // Row 0 is the seeded address, the member's only one.
        RecyclerView rows = AppFlow.laidOut(picker.findViewById(R.id.locations_recycler_view));
        // Edit opens the map dialog; the bar then fills with the address found at the row's
        // coordinates.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit).performClick();
        Dialog map = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogAddNewLocation ? ShadowDialog.getLatestDialog() : null);
        EditText bar = map.findViewById(R.id.et_address_bar);
        assertTrue(AppFlow.waitUntil(() -> bar.getText().toString().equals("3 Souk Lane, Old Harbour, Harbour City")));
        map.findViewById(R.id.btn_continue).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        EditText house = details.findViewById(R.id.et_house_add);
        // The house field comes prefilled with the seeded home_office_address, Shop%203 as typed.
        assertEquals("Shop 3", house.getText().toString());
        house.setText("Shop 5");
        // Done on an existing address asks for confirmation, and Yes in the newest dialog sends
        // the update.
        details.findViewById(R.id.tv_btn_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_no_yes).performClick();
        assertTrue(AppFlow.waitUntil(() -> !picker.isShowing() && !map.isShowing()));

        // savedAddress returns the first of the member's addresses on the server, which here is
        // the edited one because it is the only one.
        JSONObject saved = savedAddress();
        assertEquals("Shop 5", saved.getString("home_office_address"));
        assertEquals("3 Souk Lane, Old Harbour, Harbour City", saved.getString("area_city"));

        // edited again, and Other named in place of Done: the update carries the typed address and the name
        Dialog again = openPicker(listing);
        AppFlow.laidOut(again.findViewById(R.id.locations_recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit).performClick();
        Dialog map2 = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogAddNewLocation ? ShadowDialog.getLatestDialog() : null);
        // Continue is waited on until enabled, since the bar's address lookup has to finish first.
        assertTrue(AppFlow.waitUntil(() -> map2.findViewById(R.id.btn_continue).isEnabled()));
        map2.findViewById(R.id.btn_continue).performClick();
        Dialog details2 = ShadowDialog.getLatestDialog();
        ((EditText) details2.findViewById(R.id.et_house_add)).setText("Shop 7");
        ((RadioGroup) ((ViewGroup) details2.findViewById(R.id.ll_check_box)).getChildAt(0)).check(3);
        // No Done and no confirmation here: saving the name alone is expected to send the update
        // and close the map and the picker. Shop 7 is typed before the check so that it travels
        // with the update.
        nameTag("Studio");
        assertTrue(AppFlow.waitUntil(() -> !again.isShowing() && !map2.isShowing()));
        saved = savedAddress();
        assertEquals("Shop 7", saved.getString("home_office_address"));
        // The name typed for Other becomes the address title.
        assertEquals("Studio", saved.getString("title"));
    }

    /**
     * The first entry of the member's delivery_locations as the server returns it; the only test
     * that calls this seeds exactly one address.
     */
    private JSONObject savedAddress() throws Exception {
        return AppFlow.post(server.url() + "/py/user/delivery_locations", "session_token=" + LoginUserInfo.getSessionToken(AppClass.getContext()))
                .getJSONObject("data").getJSONArray("delivery_locations").getJSONObject(0);
    }

    /** Types the name in the custom tag dialog that a tag allowing one opened, and saves it. */
    private static void nameTag(String name) {
        // Depends on the naming dialog being the newest dialog, so callers run this straight after
        // the tag check that opened it.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.et_tag_name)).setText(name);
        naming.findViewById(R.id.btn_save).performClick();
    }


    /** The listing's address picker, once its request for the member's addresses has ended (its progress dialog closed). */
    private static Dialog openPicker(Activity listing) throws Exception {
        // Tapping the selector shows the picker and, above it, a progress dialog while the
        // addresses load.
        listing.findViewById(R.id.spinner_select_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Ends once a newer dialog than the picker, the progress dialog, is the latest one and has
        // stopped showing; the value waitFor returns is not used.
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != picker && !ShadowDialog.getLatestDialog().isShowing());
        return picker;
    }

    private static void search(EditText bar, String text) {
        bar.setText(text);
        // The IME Done action on the bar starts the search, as the keyboard's Done key would.
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** One finger drags the map by the given distance in dp from its middle, then lifts. */
    private static void drag(View mapView, float dx, float dy) {
        // dp are turned into pixels with the screen density, so at density 2 a 40 dp drag moves
        // the finger 80 px. The touch starts at the view's centre.
        float density = mapView.getResources().getDisplayMetrics().density, x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // All three events share the down time t. One MOVE goes to the end point 50 ms in, then UP
        // lands at the same point 100 ms in.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx * density, y + dy * density, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx * density, y + dy * density, 0));
    }

}
