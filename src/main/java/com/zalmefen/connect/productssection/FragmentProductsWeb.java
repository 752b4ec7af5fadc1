/*
 * Hosts a products web page in a WebView inside a fragment and intercepts navigation from it. The
 * first URL comes from the "url" argument set by newInstance, otherwise from the products list
 * URL. loadPage loads a URL and installs a WebViewClient whose handleUri sends http/https links
 * through the merchant deep link, home refresh and analytics query checks, and hands other schemes
 * to external apps. setupViews must run before any load, because loadPage, onRefresh and onClick
 * use the view fields it fills. A failed load on the same host as the current page replaces the
 * WebView with a retry view, and clicking it reloads.
 */
package com.zalmefen.connect.productssection;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.Locale;

/**
 * Fragment showing the products list in a web view.
 */
public class FragmentProductsWeb extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown when the first load or a retry starts, and hidden by onPageFinished or either
     * onReceivedError.
     */
    private View progressBarLoading;
    private WebView webViewProducts;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Retry view that takes the WebView's place after a same-host load error; clicking it is
     * handled in onClick.
     */
    private View llLoaderFailure;


    public FragmentProductsWeb() {
    }

    /**
     * Logs an analytics event named by the "value" query parameter, but only when "is_analytics"
     * equals "true" in any case. For example, ...?is_analytics=TRUE&value=x logs "x", while a
     * missing value logs nothing. Navigation is not affected, because handleUri still returns
     * false after this call.
     */
    private void checkQueryForAnalytics(final String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String isAnalytics = uri.getQueryParameter("is_analytics");
            if (isAnalytics != null) {
                if (isAnalytics.equalsIgnoreCase("true")) {
                    String value = uri.getQueryParameter("value");
                    if (value != null)
                        AnalyticsEventJsonHandler.logEvent(getActivity(),
                                value, true);
                }
            }
        }

    }


    private boolean isGoToHomePage(final String url) {
        if (url != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Uri uri = Uri.parse(url);
                String isRefresh = uri.getQueryParameter("is_refresh");
                if (isRefresh != null) {
                    if (isRefresh.equalsIgnoreCase("true")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(String.format(Locale.ENGLISH, "%s://%s", getActivity().getResources().getString(R.string.app_scheme),
                                            getActivity().getResources().getString(R.string.alloffers_deeplink))));
                            getActivity().startActivity(intent);
                            // Sits after startActivity inside the try, so no home refresh
                            // broadcast is sent when no app handles the deep link.
                            EntertainerStaticMethods.sendBroadcastForHomeRefresh(AppClass.getContext());
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Runs the profile update on its own thread. When the thread is done, the
                        // listener sends the saving update broadcast.
                        ThreadUserProfileUpdate userProfileUpdate = new ThreadUserProfileUpdate(AppClass.getContext(), new OnThreadHandlerListener() {
                            @Override
                            public void onProcessDone(@Nullable Context _context) {
                                super.onProcessDone(_context);
                                EntertainerConstants.sendBroadcastForSavingUpdate(AppClass.getContext());
                            }
                        });
                        userProfileUpdate.start();
                        // Because true is returned, the tapped link itself is never loaded, and
                        // the WebView shows the products list instead.
                        loadPage(ApisRequestManager.getProductsListUrl());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isOpenMerchants(final String url) {
        if (url != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Uri uri = Uri.parse(url);
                String openAllMerchants = uri.getQueryParameter("open_all_merchants");
                if (openAllMerchants != null) {
                    if (openAllMerchants.equalsIgnoreCase("true")) {
                        String sku = uri.getQueryParameter("product_sku");
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(String.format(Locale.ENGLISH,
                                            "%s://%s?product_sku=%s", getActivity().getResources().getString(R.string.app_scheme),
                                            getActivity().getResources().getString(R.string.all_merchants_deeplink), sku)));
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returns true even when no app can handle the intent, so the WebView
                        // never loads this link.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the "url" argument when present. newInstance stores it only when it is non-null, so a
     * null url falls back to the products list.
     */
    private void loadScreen() {
        if (getArguments() != null && getArguments().containsKey("url"))
            loadPage(getArguments().getString("url"));
        else
            loadPage(ApisRequestManager.getProductsListUrl());
    }

    /**
     * Always sets an arguments Bundle, possibly empty, so loadScreen can test for the "url" key.
     */
    public static FragmentProductsWeb newInstance(String url) {
        FragmentProductsWeb fragment = new FragmentProductsWeb();
        Bundle args = new Bundle();
        if (url != null)
            args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Needs setupViews to have run first, because webViewProducts would otherwise be null. Each
     * call also replaces the WebViewClient with a new one that behaves the same way.
     */
    public void loadPage(final String url) {
        webViewProducts.loadUrl(url);
        webViewProducts.setWebViewClient(new WebViewClient() {
            //override this for API lower 21
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads pass the URL to handleUri: this one takes the plain string, and
                // the next one reads it from the request.
                return handleUri(url);
            }

            // override this for API 24 and above
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl().toString());
            }

            private boolean handleUri(final String uri) {
                // Checks merchants before home refresh, so a URL that carries both flags only
                // opens merchants. Any other web URL gets the analytics check, and returning false
                // lets the WebView load it itself.
                if (uri.startsWith("http:") || uri.startsWith("https:")) {
                    if (isOpenMerchants(uri)) {
                        return true;
                    } else if (isGoToHomePage(uri))
                        return true;

                    checkQueryForAnalytics(uri);
                    return false;
                }
                // Non-web schemes are handed to an external app
                if (getContext() != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));

                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true even when there is no context or no matching app, so the WebView
                // never tries to load a non-web scheme.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                progressBarLoading.setVisibility(View.GONE);
                // Shows the retry view only when the failing URL has the same host as the current
                // page, ignoring case. Errors from other hosts leave the page visible, and so does
                // a current URL with no host.
                if (failingUrl != null) {
                    if (webViewProducts != null && webViewProducts.getUrl() != null) {
                        Uri uriBaseUrl = Uri.parse(webViewProducts.getUrl());
                        Uri uriFailed = Uri.parse(failingUrl);
                        if (uriBaseUrl.getHost() != null &&
                                uriBaseUrl.getHost().equalsIgnoreCase(uriFailed.getHost())) {
                            llLoaderFailure.setVisibility(View.VISIBLE);
                            webViewProducts.setVisibility(View.GONE);
                        }
                    }

                }

            }

            // Works like the older overload but reads the host from the request URL. The spinner
            // is hidden before any null checks.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBarLoading.setVisibility(View.GONE);
                if (request != null && request.getUrl() != null) {
                    if (webViewProducts != null && webViewProducts.getUrl() != null) {
                        Uri uriBaseUrl = Uri.parse(webViewProducts.getUrl());
                        if (uriBaseUrl.getHost() != null &&
                                uriBaseUrl.getHost().equalsIgnoreCase(request.getUrl().getHost())) {
                            llLoaderFailure.setVisibility(View.VISIBLE);
                            webViewProducts.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Retries by clearing the page, showing the spinner and reloading the current URL, or the
        // products list if there is none. It then swaps the retry view back out for the WebView.
        if (view.getId() == R.id.ll_failure_list_load) {
            webViewProducts.clearView();
            progressBarLoading.setVisibility(View.VISIBLE);
            if (webViewProducts.getUrl() != null) {
                loadPage(webViewProducts.getUrl());
            } else
                loadPage(ApisRequestManager.getProductsListUrl());
            llLoaderFailure.setVisibility(View.GONE);
            webViewProducts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products_web, container, false);
    }

    @Override
    public void onPause() {
        // The null check covers a pause before setupViews has filled the field. The WebView is
        // paused before the fragment's own onPause.
        if (webViewProducts != null) {
            webViewProducts.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Clears the swipe indicator at once rather than when loading ends. Unlike a retry, this
        // reload does not show the progress bar.
        swipeLayout.setRefreshing(false);
        if (webViewProducts.getUrl() != null) {
            loadPage(webViewProducts.getUrl());
        } else
            loadPage(ApisRequestManager.getProductsListUrl());
    }

    /**
     * Always goes to the products list, whatever page is currently shown.
     */
    public void onRefreshProducts() {
        loadPage(ApisRequestManager.getProductsListUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView after the fragment resumes; the check skips the case where no view
        // has been set up yet.
        if (webViewProducts != null) {
            webViewProducts.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // The spinner must be visible before loadScreen starts the first load, since only the
        // client's finish and error callbacks hide it.
        progressBarLoading.setVisibility(View.VISIBLE);
        loadScreen();
        AnalyticsEventJsonHandler.logEvent(getActivity(),
                "Product", "product_listing", false);
    }

    /**
     * Fills every view field and configures the WebView; it must run before loadPage. JavaScript,
     * geolocation and DOM storage are turned on for the hosted page.
     */
    public void setupViews(View view) {
        progressBarLoading = view.findViewById(R.id.progressbar_loading);
        webViewProducts = (WebView) view.findViewById(R.id.webview_products);
        llLoaderFailure = view.findViewById(R.id.ll_failure_list_load);
        llLoaderFailure.setOnClickListener(this);
        WebSettings webSettings = webViewProducts.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Enable Geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Swipe-to-refresh reports to onRefresh, which reloads the current URL.
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_web_cart);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange,
                R.color.color_green, com.engagement.R.color.color_blue, R.color.color_red);
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Below API 21 a CookieSyncManager is created before cookies are accepted.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(AppClass.getContext());
            }
            cookieManager.setAcceptCookie(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
