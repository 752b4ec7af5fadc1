/*
 * Opens the breakdown screen with only its orders tab, as the settings screen does, and checks the
 * month-grouped order list: at least two month groups, three orders in all matching the year's
 * total, the date format on a row, and that row's card opening the order screen for order 4003.
 * The list adapter is waited for because it is set only after the orders load.
 */
package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The orders tab: the member's orders grouped by month with the year's total, and an order's row
 * opening its order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {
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
    public void ordersAreListedByMonthAndOpenTheirDetail() throws Exception {
        // As the settings screen's orders button opens it: the breakdown screen with its orders tab alone.
        Intent ordersTab = new Intent().putExtra("showSaving", false).putExtra("showRedemption", false);
        ActivityBreakDownContainer host = Robolectric.buildActivity(ActivityBreakDownContainer.class, ordersTab).setup().get();
        View view = host.getWindow().getDecorView();
        ExpandableListView list = view.findViewById(R.id.expandableListView_history);
        assertTrue(AppFlow.waitUntil(() -> list.getExpandableListAdapter() != null));

        ExpandableListAdapter months = list.getExpandableListAdapter();
        int orders = 0;
        for (int i = 0; i < months.getGroupCount(); i++) {
            // Orders are the children of each month group, so summing the children counts every
            // listed order.
            orders += months.getChildrenCount(i);
        }
        assertTrue(months.getGroupCount() >= 2);
        assertEquals(3, orders);
        assertEquals("3", ((TextView) view.findViewById(R.id.tv_total_delivers_years_values)).getText().toString());

        // The child view is built straight from the adapter with a throwaway FrameLayout parent,
        // so its contents can be read without laying out the ExpandableListView.
        View row = months.getChildView(0, 0, false, null, new FrameLayout(host));
        // Pattern: one- or two-digit day, a capitalised three-letter month, a four-digit year, a
        // comma, then two-digit hours and minutes.
        assertTrue(((TextView) row.findViewById(R.id.tv_date_time)).getText().toString().matches("\\d{1,2} [A-Z][a-z]{2} \\d{4}, \\d\\d:\\d\\d"));
        row.findViewById(R.id.cardView).performClick();
        // The card's click starts the order screen through the host activity, where the start is
        // recorded.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("4003", opened.getStringExtra("id"));
    }
}
