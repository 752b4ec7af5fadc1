package com.zalmefen.getaways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.getaways.fragments.search.FiltersDialogFragment;
import com.zalmefen.getaways.hotellisting.listing.ActivityGetAwaysHotelListing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The app opens the getaways module for the signed-in member; its hotel filters come from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GetawaysEntryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startSignedIn();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    @Test
    public void appOpensTheHotelListingWhoseFiltersComeBackToIt() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EntertainerStaticMethods.openGetaways(home, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityGetAwaysHotelListing.class.getName(), opened.getComponent().getClassName());

        ActivityGetAwaysHotelListing listing = Robolectric.buildActivity(ActivityGetAwaysHotelListing.class, opened).setup().get();
        listing.findViewById(R.id.btn_filters).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) listing.getSupportFragmentManager().findFragmentByTag(FiltersDialogFragment.class.getName());
        assertTrue(listing.isFilterDialogVisible());
        RecyclerView filters = dialog.requireView().findViewById(R.id.rv_filters);
        assertTrue(AppFlow.waitUntil(() -> filters.getAdapter() != null && dialog.requireView().findViewById(R.id.tvShow).isEnabled()));

        filters.measure(0, 0);
        filters.layout(0, 0, 1000, 5000);
        CheckBox firstTick = null;
        for (int i = 0; i < filters.getChildCount() && firstTick == null; i++) {
            CheckBox tick = filters.getChildAt(i).findViewById(R.id.cb_option);
            if (tick.getVisibility() == android.view.View.VISIBLE) firstTick = tick;
        }
        firstTick.performClick();
        dialog.requireView().findViewById(R.id.tvShow).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String shown = ((TextView) listing.findViewById(R.id.tv_selected_filters)).getText().toString();
        assertTrue(shown, shown.contains(firstTick.getText()));
        assertTrue(!listing.isFilterDialogVisible());
    }
}
