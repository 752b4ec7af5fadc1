/*
 * Wraps a WebView in a full-screen dialog whose title, URL and cookies can be set before the view
 * exists. The setters store values, onCreate applies them once the layout is inflated, and later
 * calls go straight to the views. The close button and back both end in close(). Each dismiss
 * passes through this class's own onDismiss, which tells the listener and then any dismiss
 * listener the caller set. Basket URLs are checked as each page starts loading.
 */
package com.zalmefen.connect.dialoges;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

/**
 * A full-screen web page with a title bar and Close. Cookies given with loadPage are set for the
 * page first. The basket page's ends are told to the listener, and then the dialog closes: a page
 * under /cart/order_placed (onOrderPlaced with its order_id and status) and /cart/replace_order
 * (onReplaceOrder).
 */
public class WebViewDialogForCookies extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * May be null; then page events and basket checks are skipped.
     */
    private final OnWebViewListener listener;
    private WebView webView;
    private TextView tvTitle;
    private CharSequence title;
    private String url;
    private String cookieData;
    private String onCloseMessage;
    /**
     * When true, back first walks the page history before closing.
     */
    private boolean webBackEnabled = true;
    /**
     * The caller's dismiss listener, called after the dialog's own handling rather than replacing
     * it.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /** Page events; each does nothing unless overridden. */
    public abstract static class OnWebViewListener {
        public void onPageLoadStarted(WebViewDialogForCookies webViewDialog) {
        }

        public void onPageLoaded(WebViewDialogForCookies webViewDialog) {
        }

        public void onWebViewClosed() {
        }

        public void onReplaceOrder() {
        }

        public void onOrderPlaced(String orderId, String result) {
        }
    }

    public WebViewDialogForCookies(Context context) {
        this(context, null);
    }

    public WebViewDialogForCookies(Context context, OnWebViewListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.listener = listener;
        // The dialog registers itself as the real dismiss listener. The overridden
        // setOnDismissListener below only stores the caller's listener, so it can't displace
        // onWebViewClosed.
        super.setOnDismissListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Before onCreate, tvTitle is null; the stored title is applied when the layout is set.
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public void setTitleFromWebView() {
        // Takes the title the loaded page reports; does nothing before the view exists.
        if (webView != null)
            setTitle(webView.getTitle());
    }

    public void setOnCloseMessage(String message) {
        this.onCloseMessage = message;
    }

    public void setIsWebBackEnabled(boolean enabled) {
        this.webBackEnabled = enabled;
    }

    public void loadPage(String url) {
        loadPage(url, null);
    }

    /** cookieData is "name=value&name=value"; each pair is set as a cookie of the page. */
    public void loadPage(String url, String cookieData) {
        this.url = url;
        this.cookieData = cookieData;
        // Loads now if the view exists; otherwise onCreate loads the stored URL.
        if (webView != null)
            load();
    }

    /** Pauses the page (its timers and media) while the screen behind the dialog is paused. */
    public void onPause() {
        if (webView != null)
            webView.onPause();
    }

    public void onResume() {
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_webview);
        tvTitle = findViewById(R.id.tv_webview_title);
        if (title != null)
            tvTitle.setText(title);
        final View progress = findViewById(R.id.pb_webview);
        webView = findViewById(R.id.webview_dialog);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onPageLoadStarted(WebViewDialogForCookies.this);
                    // Basket URLs are checked when a page starts, before it renders. This check
                    // runs only when a listener is set.
                    checkBasketResult(pageUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progress.setVisibility(View.GONE);
                if (listener != null)
                    listener.onPageLoaded(WebViewDialogForCookies.this);
            }
        });
        findViewById(R.id.btn_webview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // A URL given to loadPage before the dialog was created is loaded here.
        if (url != null)
            load();
    }

    private void load() {
        // Cookies are set on the URL before loadUrl, so the first request already carries them.
        // With null or empty cookieData, none are set.
        if (!TextUtils.isEmpty(cookieData)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Each &-separated part becomes one cookie: "a=1&b=2" sets "a=1" and "b=2" on the URL.
            for (String cookie : cookieData.split("&")) {
                cookieManager.setCookie(url, cookie);
            }
        }
        webView.loadUrl(url);
    }

    private void checkBasketResult(String pageUrl) {
        if (pageUrl == null)
            return;
        // Matches anywhere in the URL. For /cart/order_placed?order_id=7&status=ok the listener
        // gets ("7", "ok"), and a missing parameter comes back null. The dismiss that follows also
        // fires onWebViewClosed.
        if (pageUrl.contains("/cart/order_placed")) {
            Uri uri = Uri.parse(pageUrl);
            listener.onOrderPlaced(uri.getQueryParameter("order_id"), uri.getQueryParameter("status"));
            dismiss();
        } else if (pageUrl.contains("/cart/replace_order")) {
            listener.onReplaceOrder();
            dismiss();
        }
    }

    /** Closes at once, or after a yes to the close message when one is set. */
    private void close() {
        // With no close message (null or empty), the page closes without asking. With one,
        // dismissal happens only in onYesSelected.
        if (TextUtils.isEmpty(onCloseMessage)) {
            dismiss();
        } else {
            new DialogCommonYesNo(getContext(), onCloseMessage, new DialogCommonYesNo.DialogYesNoSelection() {
                @Override
                public void onYesSelected() {
                    dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (webBackEnabled && webView != null && webView.canGoBack())
            webView.goBack();
        else
            close();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told first and then the caller's dismiss listener, for every dismiss,
        // including those a basket URL triggers.
        if (listener != null)
            listener.onWebViewClosed();
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
