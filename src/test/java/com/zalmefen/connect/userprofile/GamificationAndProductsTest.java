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
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.delivery.OrdersBackend;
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

/** Badges, levels and the products section against the backend stand-in as the seeded member. */
@RunWith(RobolectricTestRunner.class)
public class GamificationAndProductsTest {
    private OrdersBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new OrdersBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void badgesListTheServersBadgesAndALockedOneOpensNoDetail() throws Exception {
        Activity screen = Robolectric.buildActivity(FragmentActivityBadges.class).setup().get();
        ListView list = screen.findViewById(R.id.listMyBadge);
        // The seeded member has redeemed nothing yet, so all three badges are locked.
        assertTrue(OrdersBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void levelsShowTheMembersProgress() throws Exception {
        Activity screen = Robolectric.buildActivity(FragmentActivityLevel.class).setup().get();
        ListView list = screen.findViewById(R.id.listMyLevel);
        assertTrue(OrdersBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
    }

    @Test
    public void productsCatalogueListsProductsAndSearchFiltersThem() throws Exception {
        Fragment products = FragmentProducts.newInstance();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, products).commitNow();
        ViewPager pager = products.requireView().findViewById(R.id.viewPager);
        assertTrue(OrdersBackend.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        OrdersBackend.waitUntil(() -> products.requireView().findViewById(R.id.recyclerView) != null);
        RecyclerView list = products.requireView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        ((TextView) products.requireView().findViewById(R.id.searchEditext)).setText("Palm");
        assertTrue(OrdersBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void productDetailShowsTheProductAndItsBuyButton() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProductDetailContainer.startActivity(caller, "501");
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ActivityProductDetailContainer.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.textview_header_title);
        assertTrue(OrdersBackend.waitUntil(() -> "Harbour City 2026".contentEquals(title.getText())));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy_now).getVisibility());
    }
}
