/*
 * Drives the getaways module end to end under Robolectric against a backend started for each test,
 * entering it as the app does, through EntertainerStaticMethods.openGetaways, and checking what
 * the screens show. Every test begins with openListing, which follows the started intent to the
 * hotel listing and waits until its rows have loaded. The filter and nationality singletons are
 * reset before each test because they keep their values across tests in the same process.
 * RecyclerViews are measured and laid out by hand so their view holders exist before rows are read
 * or clicked.
 */
package com.zalmefen.getaways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.getaways.dialoges.DialogCountryCodeSelection;
import com.zalmefen.getaways.fragments.search.FiltersDialogFragment;
import com.zalmefen.getaways.gallery.activity.ActivityGetAwaysGallery;
import com.zalmefen.getaways.gallery.activity.ActivityGetAwaysGalleryImageSlider;
import com.zalmefen.getaways.hotellisting.listing.ActivityGetAwaysHotelListing;
import com.zalmefen.getaways.models.filteruserconfiguration.FilterUserConfiguration;
import com.zalmefen.getaways.mybooking.MyBookingFragment;
import com.zalmefen.getaways.utils.FilterSingelton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.BackendServer;

/** The app opens the getaways module for the signed-in member: its hotel listing, filters, photos, bookings and country picker. */
@RunWith(RobolectricTestRunner.class)
public class GetawaysEntryTest {
    /**
     * Backend the signed-in member talks to; setUp starts a fresh one and tearDown stops it, so no
     * test reuses another's server.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startSignedIn();
        // Both are process-wide singletons: without these resets, a hotel-name filter or a country
        // left by one test could still apply in the next.
        FilterSingelton.getInstance().setSelected_filters(new ArrayList<>());
        FilterUserConfiguration.INSTANCE.setNationality(null);
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /** The app opens the module's listing, which shows the hotels the backend serves. */
    private ActivityGetAwaysHotelListing openListing(int hotels) throws Exception {
        // A bare activity serves as the caller; openGetaways only starts the listing, so the
        // started intent is read back from the application and opened by hand.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EntertainerStaticMethods.openGetaways(home, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityGetAwaysHotelListing.class.getName(), opened.getComponent().getClassName());
        ActivityGetAwaysHotelListing listing = AppFlow.open(opened);
        LinearLayout rows = listing.findViewById(R.id.ll_hotels);
        // Rows arrive after the backend replies; waiting for the exact expected count, e.g. 3,
        // keeps callers from touching rows while the list is still filling.
        AppFlow.waitFor(() -> rows.getChildCount() == hotels);
        return listing;
    }

    @Test
    public void filtersAppliedInTheDialogNarrowTheListingAndTheNameShowsAsTyped() throws Exception {
        ActivityGetAwaysHotelListing listing = openListing(3);
        listing.findViewById(R.id.btn_filters).performClick();
        // Lets the dialog fragment's transaction commit so findFragmentByTag can find it under its
        // class name.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) listing.getSupportFragmentManager().findFragmentByTag(FiltersDialogFragment.class.getName());
        assertTrue(listing.isFilterDialogVisible());
        RecyclerView filters = dialog.requireView().findViewById(R.id.rv_filters);
        // The test takes an enabled tvShow as the sign that the dialog has loaded its filter
        // sections, and waits for it before typing.
        AppFlow.waitFor(() -> filters.getAdapter() != null && dialog.requireView().findViewById(R.id.tvShow).isEnabled());
        // Gives the list a size of 1000 by 5000 so it binds its rows and getChildAt(1) returns
        // one.
        filters.measure(0, 0);
        filters.layout(0, 0, 1000, 5000);
        // the hotel-name section's field comes first
        ((EditText) filters.getChildAt(1).findViewById(R.id.et_option)).setText("palm");
        dialog.requireView().findViewById(R.id.tvShow).performClick();
        ShadowLooper.idleMainLooper();

        // The summary keeps the lower-case text as typed, yet the single remaining row is "Palm
        // Suites": the test expects the name filter to match regardless of case, cutting 3 rows to
        // 1.
        assertEquals("Selected filters: palm", ((TextView) listing.findViewById(R.id.tv_selected_filters)).getText().toString());
        assertTrue(!listing.isFilterDialogVisible());
        LinearLayout rows = listing.findViewById(R.id.ll_hotels);
        AppFlow.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Palm Suites", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_hotel_name)).getText().toString());
    }

    @Test
    public void hotelPhotosOpenTheGalleryWhoseImageOpensTheSliderAtIt() throws Exception {
        ActivityGetAwaysHotelListing listing = openListing(3);
        ((LinearLayout) listing.findViewById(R.id.ll_hotels)).getChildAt(0).findViewById(R.id.btn_hotel_photos).performClick();
        // shadowOf(listing) reads the intent this activity started; the gallery receives the first
        // hotel's photos.
        Intent opened = shadowOf(listing).getNextStartedActivity();
        assertEquals(ActivityGetAwaysGallery.class.getName(), opened.getComponent().getClassName());
        Activity gallery = AppFlow.open(opened);
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is the second of the 3 images, so the slider is expected to open at index 1
        // and show 1 + 1 = 2 of 3.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityGetAwaysGalleryImageSlider.class.getName(), opened.getComponent().getClassName());
        Activity slider = AppFlow.open(opened);
        TextView counter = slider.findViewById(R.id.tv_counter);
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) slider.findViewById(R.id.vp_amenities)).setCurrentItem(2);
        // Runs posted main-thread work so the page change has reached the counter before it is
        // read: item 2 shows as 3/3.
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void myBookingsListTheMembersBookingsOrShowTheEmptyPanel() throws Exception {
        ActivityGetAwaysHotelListing listing = openListing(3);
        listing.findViewById(R.id.btn_my_bookings).performClick();
        // The bookings fragment is looked up in the activity's content container; the member
        // signed in by setUp is expected to have one booking and the empty panel hidden.
        MyBookingFragment bookings = AppFlow.waitFor(() -> (MyBookingFragment) listing.getSupportFragmentManager().findFragmentById(android.R.id.content));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((RecyclerView) bookings.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, bookings.requireView().findViewById(R.id.emptyscreen).getVisibility());

        // Signs in as a second member the test expects to have no bookings; the listing is
        // reopened so the bookings screen loads for that member.
        AppFlow.signIn(server.url(), "lee@stand-in.example", "password2");
        ActivityGetAwaysHotelListing leesListing = openListing(3);
        leesListing.findViewById(R.id.btn_my_bookings).performClick();
        MyBookingFragment none = AppFlow.waitFor(() -> (MyBookingFragment) leesListing.getSupportFragmentManager().findFragmentById(android.R.id.content));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, none.requireView().findViewById(R.id.emptyscreen).getVisibility());
        assertEquals("You have no bookings yet", ((TextView) none.requireView().findViewById(R.id.txtw_empty_msg)).getText().toString());
    }

    @Test
    public void countryPickerSetsTheCountryOfResidenceOnDoneAndNothingWithoutOne() throws Exception {
        ActivityGetAwaysHotelListing listing = openListing(3);
        TextView country = listing.findViewById(R.id.tv_country);
        country.performClick();
        DialogCountryCodeSelection dialog = (DialogCountryCodeSelection) ShadowDialog.getLatestDialog();
        assertEquals("Country of residence", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        // Pressing done with no country chosen must leave the field's label unchanged.
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Country of residence", country.getText().toString());

        country.performClick();
        // getLatestDialog gives the picker shown by the second click, not the first one.
        dialog = (DialogCountryCodeSelection) ShadowDialog.getLatestDialog();
        RecyclerView countries = dialog.findViewById(R.id.listview_countries);
        countries.measure(0, 0);
        countries.layout(0, 0, 1000, 2000);
        // Position 1 of the country list is expected to be Saudi Arabia, whose name and dialling
        // code are added after the label.
        countries.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Country of residence: Saudi Arabia (+966)", country.getText().toString());
    }
}
