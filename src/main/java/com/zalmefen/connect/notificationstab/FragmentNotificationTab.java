/*
 * Shows HTML content fetched through NewsFeedController in a WebView, with pull-to-refresh and a
 * back control for in-page history. onCreateView inflates the layout and passes it to
 * setSecreenContent, which binds the views, configures the WebView and starts the first fetch;
 * onRefresh repeats that fetch only when a connection is present. The fetch callback takes
 * data.content from the response and hands it to loadPage as HTML. loadPage also installs a
 * WebViewClient that hides the shared progress bar when a page finishes and sends each link tap to
 * an outside activity.
 */
package com.zalmefen.connect.notificationstab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.engagement.controllers.NewsFeedController;
import com.engagement.interfaces.UserActionsListener;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNotificationTab extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Bound in setSecreenContent; onRefresh uses it without a null check, so it relies on that
     * binding having run.
     */
    private SwipeRefreshLayout swipeLayout;

    private View ivBack;

    /**
     * Shared by the fetch callbacks and the page client: shown when a fetch starts and when
     * loadPage begins, hidden when the fetch completes or fails and when a page finishes.
     * Null-checked before each use.
     */
    private ProgressBar progressBarLoading;

    private WebView webView;


    /**
     * Requests the feed with the "Classic" argument and the device latitude and longitude stored
     * in AppPreferences. It reads getContext(), so it is meant to run while the fragment is
     * attached.
     */
    private void getHtmlFromHermez() {

        NewsFeedController.getSingletonInstance().getNewsFeedController("Classic", AppPreferences.getDeviceLatitude(getContext()),
                AppPreferences.getDeviceLongitude(getContext()), new UserActionsListener() {
            @Override
            public void onStart() {
                if (progressBarLoading != null) {
                    progressBarLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCompleted(JSONObject response) {
                ELog.logDebug(response.toString());
                if (progressBarLoading != null) {
                    progressBarLoading.setVisibility(View.GONE);
                }
                try {
                    // The response must hold an object "data" with a string "content"; if either
                    // is missing, the JSONException is printed, nothing is loaded and the bar
                    // stays hidden from the line above.
                    JSONObject data = response.getJSONObject("data");
                    String content = data.getString("content");
                    // The content is markup rather than an address, hence isHtml is true.
                    loadPage(content, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String jsonError) {
                // On error only the bar is hidden; whatever page was showing stays.
                ELog.logDebug(jsonError);
                if (progressBarLoading != null) {
                    progressBarLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    public static FragmentNotificationTab newInstance() {
        return new FragmentNotificationTab();
    }


    /**
     * url holds markup when isHtml is true and an address otherwise. With no WebView bound nothing
     * happens, and any exception thrown here is printed and swallowed.
     */
    public void loadPage(String url, boolean isHtml) {
        try {
            if (webView != null) {
                // The old page is cleared and the bar shown until onPageFinished hides it.
                webView.clearView();
                if (progressBarLoading != null) {
                    progressBarLoading.setVisibility(View.VISIBLE);
                }
                if (isHtml) {
                    // For markup, wide viewport, overview mode and zoom are switched off so the
                    // content lays out at the view's width without zoom. The URL branch does not
                    // reset these, so they carry over to later URL loads.
                    webView.getSettings().setUseWideViewPort(false);
                    webView.getSettings().setLoadWithOverviewMode(false);
                    webView.getSettings().setSupportZoom(false);
                    webView.getSettings().setBuiltInZoomControls(false);
                    webView.getSettings().setDisplayZoomControls(false);
                    // No base URL or history URL is given; the markup is read as UTF-8 text/html.
                    webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
                } else {
                    webView.loadUrl(url);
                }
                // A new client is set on each call and replaces the previous one, so only the
                // latest client gets page events.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (progressBarLoading != null) {
                            progressBarLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The base WebViewClient implementation cancels the load when an SSL error
                        // arrives.
                        super.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_notification_view, container, false);
        setSecreenContent(view);
        return view;
    }


    @Override
    public void onRefresh() {
        // The refresh indicator is always cleared; with no connection nothing is fetched.
        swipeLayout.setRefreshing(false);
        if (ConnectionDetector.checkInternetConnection(getActivity())) {
            getHtmlFromHermez();
        }
    }

    /**
     * Order matters: the progress bar and WebView are bound before getHtmlFromHermez runs, so its
     * callbacks and loadPage find them. The swipe layout is bound afterwards, before onRefresh can
     * fire.
     */
    public void setSecreenContent(View view) {
        progressBarLoading = (ProgressBar) view.findViewById(R.id.progressbar_notification_loading);
        webView = (WebView) view.findViewById(R.id.notification_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript, geolocation and DOM storage are enabled for whatever content is loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        getHtmlFromHermez();
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setSoundEffectsEnabled(true);
        // The refresh spinner cycles through these four colours; the blue one comes from the
        // com.engagement resources.
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red, com.engagement.R.color.color_blue, R.color.color_green);
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page and hides the control once no history remains, or at once if
                // there was none. Nothing in this class shows it again.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    if (!webView.canGoBack()) {
                        ivBack.setVisibility(View.GONE);
                    }
                } else {
                    ivBack.setVisibility(View.GONE);
                }
            }
        });
    }
}
