/*
 * Drives the outlet filter panel against a local BackendServer whose URL reaches the app through
 * the app.setting.server_url system property. openPanel builds a SlidingUpPanelLayout, attaches a
 * fresh OutletsFiltersController and Screen listener, asks for the "Restaurants" filters, then
 * pumps the main looper until the options container fills. The test checks the first option and
 * applies it. It then opens a second panel to see that choice reported again and pre-checked, and
 * resets it. The finally block stops the server and clears the property, so a failed assertion
 * leaves neither behind for later tests.
 */
package com.zalmefen.connect.offerstabs.offerstabcontroler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.yahalah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/**
 * The outlet lists' filter panel: filters come from the server, the applied choice is kept for
 * the next list and reported to it, and reset clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class OutletsFiltersControllerTest {

    /**
     * Records the last list passed to onFiltersSelected and whether onSavedFiltersRemoved fired;
     * isFiltersChanged is ignored, so a test can only assert on the other two callbacks.
     */
    private static class Screen implements OutletsFiltersController.OnFilterSelectionsListener {
        List<ModelFilterOptionsItem> selected;
        boolean removed;

        @Override
        public void onFiltersSelected(List<ModelFilterOptionsItem> selectedFilters) {
            selected = selectedFilters;
        }

        @Override
        public void onSavedFiltersRemoved() {
            removed = true;
        }

        @Override
        public void isFiltersChanged(boolean changed) {
        }
    }

    private static LinearLayout openPanel(Activity activity, Screen screen) throws InterruptedException {
        SlidingUpPanelLayout panel = new SlidingUpPanelLayout(activity);
        panel.addView(new LinearLayout(activity));
        OutletsFiltersController controller = new OutletsFiltersController(activity);
        controller.setOnFilterSelectionListener(screen);
        controller.setFilterSliders(panel);
        controller.setGetCategoryAndFilters("Restaurants");
        LinearLayout options = panel.findViewById(R.id.ll_filter_options);
        // Options arrive asynchronously, so each round runs the main looper's posted work and then
        // sleeps 10 ms, for at most 500 rounds (about 5 seconds of sleep); an empty container is
        // still returned, leaving the caller's assertions to fail.
        for (int i = 0; i < 500 && options.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return options;
    }

    @Test
    public void appliedFilterIsKeptForTheNextListAndResetClearsIt() throws Exception {
        BackendServer server = BackendServer.start(0);
        // Set before any controller exists, so the panel's request for filters goes to this
        // server.
        System.setProperty("app.setting.server_url", server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Screen first = new Screen();
            LinearLayout options = openPanel(activity, first);
            // At least two options are required, so checking only the first is a real choice among
            // several.
            assertTrue(options.getChildCount() > 1);
            CheckBox firstFilter = (CheckBox) options.getChildAt(0);
            firstFilter.setChecked(true);
            ((View) options.getParent().getParent()).findViewById(R.id.btn_filters_apply).performClick();
            // Exactly the one checked box is reported, and its key equals the checkbox label.
            assertEquals(1, first.selected.size());
            assertEquals(firstFilter.getText().toString(), first.selected.get(0).getKey());

            // A new listener and a new controller on the same activity show that the applied
            // choice outlives the controller: it is reported to the new listener and the first box
            // comes back checked.
            Screen next = new Screen();
            LinearLayout nextOptions = openPanel(activity, next);
            assertEquals(firstFilter.getText().toString(), next.selected.get(0).getKey());
            assertTrue(((CheckBox) nextOptions.getChildAt(0)).isChecked());

            ((View) nextOptions.getParent().getParent()).findViewById(R.id.btn_filters_reset).performClick();
            // Reset must both notify the listener and empty the stored ModelFilterSelectionItem
            // rows.
            assertTrue(next.removed);
            assertTrue(EntertainerDatabaseHandler.getAllObjects(ModelFilterSelectionItem.class).isEmpty());
        } finally {
            server.stop();
            System.clearProperty("app.setting.server_url");
        }
    }
}
