/*
 * Opens the reorder screen for merchant 16 and outlet 161 and waits for its three past orders.
 * Tapping the view-order button on the third row must finish the screen with REORDER_SUCCESS and a
 * non-empty items_preselected list in the result intent. The list is measured and laid out by hand
 * so that row's holder exists.
 */
package com.zalmefen.connect.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.delivery.fargments.ReOrderFragment;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Reorder from the merchant screen: the member's past orders at the outlet are listed, and picking
 * one that the backend validates hands its items back to the merchant screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReOrderFragmentTest {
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
    public void pickedPastOrderIsValidatedAndItsItemsReturned() throws Exception {
        Intent intent = new Intent().putExtra(ActivityReOrder.PARAM_MERCHANT_ID, "16").putExtra(ActivityReOrder.PARAM_OUTLET_ID, "161");
        ActivityReOrder activity = Robolectric.buildActivity(ActivityReOrder.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_reorder_history);
        // The count is waited on because the list fills only after the backend replies.
        assertTrue(AppFlow.waitUntil(() -> list.getAdapter().getItemCount() == 3));
        // An exact 1080 by 4000 layout binds all three rows, including position 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String date = ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_date_time)).getText().toString();
        // The date text doubles as the failure message, so a mismatch shows what was rendered.
        assertTrue(date, date.matches("\\d{1,2} [A-Z][a-z]{2} \\d{4}, \\d\\d:\\d\\d"));
        // This click sends the past order for validation; the screen finishes only once the
        // backend accepts it.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_btn_view_order).performClick();

        assertTrue(AppFlow.waitUntil(activity::isFinishing));
        assertEquals(ReOrderFragment.REORDER_SUCCESS, shadowOf(activity).getResultCode());
        // Read as the merchant screen reads it to fill the basket again.
        assertFalse(shadowOf(activity).getResultIntent().getParcelableArrayListExtra("items_preselected").isEmpty());
    }
}
