package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.productssection.ActivityProductDetailContainer;
import com.zalmefen.connect.productssection.FragmentProducts;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The products section against the backend stand-in as the seeded member. */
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
