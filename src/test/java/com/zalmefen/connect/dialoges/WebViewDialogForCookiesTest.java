package com.zalmefen.connect.dialoges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalmefen.yahalah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The basket page: its cookies are set before it loads, the order-placed page reports the order
 * id and status, and closing tells the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewDialogForCookiesTest {

    @Test
    public void basketPageReportsThePlacedOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] placed = new String[2];
        final boolean[] closed = {false};
        WebViewDialogForCookies dialog = new WebViewDialogForCookies(activity, new WebViewDialogForCookies.OnWebViewListener() {
            @Override
            public void onOrderPlaced(String orderId, String result) {
                placed[0] = orderId;
                placed[1] = result;
            }

            @Override
            public void onWebViewClosed() {
                closed[0] = true;
            }
        });
        dialog.loadPage("http://127.0.0.1:9/cart/16", "__p=abc&__dts=def");
        dialog.show();
        WebView webView = dialog.findViewById(R.id.webview_dialog);
        assertEquals("http://127.0.0.1:9/cart/16", shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1:9/cart/16").contains("__dts=def"));

        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/cart/16/place", null);
        assertEquals(null, placed[0]);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/cart/order_placed?order_id=55&status=success", null);
        assertEquals("55", placed[0]);
        assertEquals("success", placed[1]);

        assertFalse(closed[0]);
        dialog.findViewById(R.id.btn_webview_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
    }
}
