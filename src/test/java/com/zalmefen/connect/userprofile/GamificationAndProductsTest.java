package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.gamification.activity.FragmentActivityBadges;
import com.zalmefen.connect.gamification.activity.FragmentActivityLevel;
import com.zalmefen.connect.productssection.ActivityProductDetailContainer;
import com.zalmefen.connect.productssection.FragmentProducts;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Badges, levels and the products section against the backend stand-in as the seeded member. */
@RunWith(RobolectricTestRunner.class)
public class GamificationAndProductsTest {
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
    public void badgesListTheServersBadgesAndALockedOneOpensNoDetail() throws Exception {
        Activity screen = Robolectric.buildActivity(FragmentActivityBadges.class).setup().get();
        ListView list = screen.findViewById(R.id.listMyBadge);
        // The seeded member has redeemed nothing yet, so all three badges are locked.
        assertTrue(AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void levelsShowTheMembersProgress() throws Exception {
        Activity screen = Robolectric.buildActivity(FragmentActivityLevel.class).setup().get();
        ListView list = screen.findViewById(R.id.listMyLevel);
        // Sam's 120 points: Bronze (0) earned in full, Silver (100) the latest level, Gold (300) under way.
        assertTrue(AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        String[] names = {"Bronze", "Silver", "Gold"};
        int[] ring = {View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tvBadgeName)).getText().toString());
            assertEquals(ring[i], list.getChildAt(i).findViewById(R.id.progressBarLevel).getVisibility());
        }
    }

    @Test
    public void productsCatalogueListsProductsAndSearchFiltersThem() throws Exception {
        Fragment products = FragmentProducts.newInstance();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, products).commitNow();
        assertTrue(AppFlow.waitUntil(() -> {
            RecyclerView shown = products.requireView().findViewById(R.id.recyclerView);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2;
        }));
        RecyclerView list = products.requireView().findViewById(R.id.recyclerView);
        ((TextView) products.requireView().findViewById(R.id.searchEditext)).setText("Palm");
        assertTrue(AppFlow.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("Palm Valley 2026", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_row_title)).getText().toString());
    }

    @Test
    public void productDetailShowsTheProductAndItsBuyButton() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProductDetailContainer.startActivity(caller, "501");
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ActivityProductDetailContainer.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.textview_header_title);
        assertTrue(AppFlow.waitUntil(() -> "Harbour City 2026".contentEquals(title.getText())));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy_now).getVisibility());
    }
}
