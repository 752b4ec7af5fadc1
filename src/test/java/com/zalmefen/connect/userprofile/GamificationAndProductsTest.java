/*
 * Exercises the products screens against a BackendServer that AppFlow starts signed in before each
 * test and stops after it. Each test hosts a fragment or activity in Robolectric and polls with
 * AppFlow.waitUntil, because the data arrives asynchronously. The web tab and the buy dialog build
 * their URLs from the stored key_cart_link, so those two tests first run storeConfiguration. The
 * page helper then fetches the URL a WebView was told to load with a plain HttpURLConnection,
 * because the shadowed WebView only records that URL. This lets the test check what the server
 * would serve there.
 */
package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.productssection.ActivityProductDetailContainer;
import com.zalmefen.connect.productssection.FragmentProducts;
import com.zalmefen.connect.productssection.FragmentProductsWeb;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ThreadCheckConfiguration;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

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
        // commitNow attaches the fragment synchronously, so requireView works right after it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, products).commitNow();
        // The adapter and view are looked up afresh on each poll; the wait ends only when exactly
        // two products are listed.
        assertTrue(AppFlow.waitUntil(() -> {
            RecyclerView shown = products.requireView().findViewById(R.id.recyclerView);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2;
        }));
        RecyclerView list = products.requireView().findViewById(R.id.recyclerView);
        ((TextView) products.requireView().findViewById(R.id.searchEditext)).setText("Palm");
        assertTrue(AppFlow.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        // Measuring and laying out the RecyclerView makes it create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("Palm Valley 2026", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_row_title)).getText().toString());
    }

    /** The configuration as the app's start stores it, with the shop's cart link. */
    private static void storeConfiguration() throws Exception {
        new ThreadCheckConfiguration(AppClass.getContext(), null).start();
        // The configuration thread writes preferences in the background; a non-null cart link is
        // the signal that it has finished.
        assertTrue(AppFlow.waitUntil(() -> AppPreferences.getValueForKey(AppClass.getContext(), "key_cart_link") != null));
    }

    @Test
    public void productsTabLoadsTheShopPageAtTheCartLink() throws Exception {
        storeConfiguration();
        FragmentProductsWeb tab = FragmentProductsWeb.newInstance(null);
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        WebView shop = tab.requireView().findViewById(R.id.webview_products);
        // The URL handed to the WebView is fetched with a GET (form null), and the shop page it
        // returns must name the product.
        assertTrue(page(shadowOf(shop).getLastLoadedUrl(), null).contains("Palm Valley 2026"));
    }

    /** The buy button opens the buy page built from the cart link; the page answers unpaid. */
    @Test
    public void productDetailShowsTheProductAndItsBuyPageAnswersUnpaid() throws Exception {
        storeConfiguration();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the call only records the intent; that intent, carrying "501", is then
        // used to build the detail activity itself.
        ActivityProductDetailContainer.startActivity(caller, "501");
        Intent opened = shadowOf(caller).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ActivityProductDetailContainer.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.textview_header_title);
        // The header is filled once the product has loaded; contentEquals compares the
        // CharSequence without converting it to a String first.
        assertTrue(AppFlow.waitUntil(() -> "Harbour City 2026".contentEquals(title.getText())));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy_now).getVisibility());
        detail.findViewById(R.id.btn_buy_now).performClick();
        // The buy button opens a dialog whose WebView is given the buy page URL.
        String buyPage = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview_dialog)).getLastLoadedUrl();
        assertTrue(page(buyPage, null).contains("name=\"product_id\" value=\"501\""));
        // Passing an empty string rather than null turns the same request into a POST with no
        // body, and the server must answer that payment is unavailable.
        assertTrue(page(buyPage, "").contains("Payment isn't available here"));
    }

    /** A page of the stand-in as the web view gets it; posted when a form is given. */
    private static String page(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Enabling output makes HttpURLConnection send a POST; with a null form it stays a
            // GET.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes the whole body a single token, so next() returns the full page;
        // an empty body would make next() throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
