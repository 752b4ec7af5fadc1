/*
 * Shows one product's detail screen as a two-tab pager (details and merchants) and lets a
 * logged-in user open a buy or pay-monthly web page. The product comes from one of three sources:
 * a serialized product extra, a "product_id" string extra, or a deep-link URI parsed half a second
 * after creation and again on each new intent. The pager's fragments call back into
 * onProductDetailLoaded, which stores the detail and payment info, refreshes the title and
 * buttons, and can jump straight to checkout. Buying needs paymentInfoItem to have arrived first,
 * because the page URL is its base URL plus a cart link built from the product's Magento id and
 * any coupon.
 */
package com.zalmefen.connect.productssection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.ProductDetailPagerAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.dialoges.DialogAcceptCheersRule;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.WebViewDialogForCookies;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.interfaces.ProductDetailListener;
import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.List;
import java.util.Locale;

public class ActivityProductDetailContainer extends AppCompatActivity implements View.OnClickListener, ProductDetailListener {

    /**
     * Extras key shared by startActivityNormally, which writes the serialized product, and
     * getPassedData, which reads it back.
     */
    public static final String SELECTED_Product = "currentSelectedProduct";


    private TabLayout tabLayoutProductsTab;
    private ViewPager pagerProductsTabs;
    private TextView tvTitle;
    /**
     * Set only from the intent extra. When non-null it wins over the deep link, and over
     * productDetailItem for both the title and the Magento id.
     */
    private ModelProductsApiResult.Product currentSelectedProduct;
    /**
     * Stays null until onProductDetailLoaded accepts a detail with a non-empty Magento id; used as
     * the fallback source for the title and the cart link.
     */
    private ModelProductDetail productDetailItem;
    private ModelProductDetailResponce.PaymentInfo paymentInfoItem;
    private String productID;

    private Button btnBuyNow, btnPayMonthly;
    /**
     * Filled from the deep link's coupon_code query or a second path segment, otherwise null;
     * passed unchanged to getBuyPageUrl.
     */
    private String discountCouponCode = null;
    /**
     * Set when the deep-link host matches the checkout deep link, so the buy page opens as soon as
     * the details load.
     */
    private boolean isActivateCheckOut = false;

    /**
     * Launches with only an id in the "product_id" extra; any exception from startActivity is
     * printed and swallowed.
     */
    public static void startActivity(Activity startingActivity, String productID) {
        Intent i = new Intent(startingActivity, ActivityProductDetailContainer.class);
        try {
            i.putExtra("product_id", productID);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startingActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Launches with the whole serialized product, so the title and Magento id are known before the
     * details load.
     */
    public static void startActivityNormally(Activity startingActivity, ModelProductsApiResult.Product currentSelectedProduct) {
        Intent i = new Intent(startingActivity, ActivityProductDetailContainer.class);
        try {
            i.putExtra(SELECTED_Product, currentSelectedProduct);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startingActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The Handler is created on the main thread during onCreate, so the parse runs there 500 ms
     * later; passing null makes checkDeepLinkingData fall back to getIntent().
     */
    private void checkDeepLinkOnCreateData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkDeepLinkingData(null);
            }
        }, 500);
    }

    /**
     * The id is tried from the query parameters product_id, then g_id, then m_id, and only then
     * from the path. The whole block is skipped when a serialized product was passed. Any
     * exception is printed and swallowed, leaving whatever pager already exists.
     */
    private void checkDeepLinkingData(Intent intent) {
        try {
            if (intent == null)
                intent = getIntent();

            Uri deepLinkData = intent.getData();
            // Runs for every intent, whether or not it carries a URI.
            EntertainerStaticMethods.showPushNotifications(this, intent);


            if (deepLinkData != null && currentSelectedProduct == null) {

                productID = deepLinkData.getQueryParameter("product_id");
                if (productID == null) {
                    productID = deepLinkData.getQueryParameter("g_id");
                }
                if (productID == null) {
                    productID = deepLinkData.getQueryParameter("m_id");
                }

                discountCouponCode = deepLinkData.getQueryParameter("coupon_code");

                // Only switches checkout on; a later link with another host does not switch it
                // back off.
                if (deepLinkData.getHost().equalsIgnoreCase(getResources().getString(R.string.checkout_deeplink))) {
                    isActivateCheckOut=true;
                }

                // Path fallback, for example /123/SAVE10: segment 0 gives id "123" and segment 1
                // replaces the coupon with "SAVE10". With three or more segments the id stays the
                // last segment.
                if (productID == null) {
                    productID = deepLinkData.getLastPathSegment();
                    List<String> segments = deepLinkData.getPathSegments();
                    if (segments != null) {
                        if (segments.size() == 1 || segments.size() == 2) {
                            productID = segments.get(0);
                        }   if (segments.size() == 2) {
                            discountCouponCode = segments.get(1);
                        }
                    }
                }
                // Builds the pager again with a fresh adapter even if setViews already built one
                // from the extras. Each call adds one more page-change listener.
                setupPager();
            }

        } catch (Exception e)

        {
            e.printStackTrace();
        }
    }

    /**
     * The serialized product sets productID from its numeric id first, and a "product_id" extra
     * then overrides it. The "Open" event is logged only when a product object exists, as JSON
     * such as {"product_sku":"ABC"}.
     */
    public void getPassedData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(SELECTED_Product)) {
                currentSelectedProduct = (ModelProductsApiResult.Product) getIntent().getExtras().getSerializable(SELECTED_Product);
                if (currentSelectedProduct != null) {
                    productID = "" + currentSelectedProduct.getId();
                }
            }
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("product_id")) {
                productID = getIntent().getExtras().getString("product_id");
            }
        }

            if (currentSelectedProduct != null){
                String temp = "{\"product_sku\":" + "\"" + currentSelectedProduct.getSku() + "\"" + "}";
                AnalyticsEventJsonHandler.logEvent(this, "Product Detail", "Open", temp, true);
            }
    }


    @Override
    public void onProductDetailLoaded(ModelProductDetail productDetailItem, ModelProductDetailResponce.PaymentInfo paymentInfoItem) {

        if (productDetailItem != null && productDetailItem.getProductInfoSection() != null && productDetailItem.getProductInfoSection().getMagentoProductId() != null && !productDetailItem.getProductInfoSection().getMagentoProductId().equals("")) {
            this.productDetailItem = productDetailItem;
            this.paymentInfoItem = paymentInfoItem;
            setTitles();
            // The flag is never cleared, so each later accepted load opens the buy page again.
            if (isActivateCheckOut)
                openBuyWebPage();
        } else {
            try {
                Uri uri = Uri.parse(String.format(Locale.ENGLISH, "%s://%s", getResources().getString(R.string.app_scheme), getResources().getString(R.string.productslist_deeplink)));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Handles three clicks: the back icon, buy and pay monthly. Both buy buttons need a user id,
     * and isUserLogin has already redirected the user when there is none. The click_buy analytics
     * fire even when the offline error dialog is shown, using the list product's SKU or else the
     * raw productID.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v == btnBuyNow) {

            if (isUserLogin()) {
                if (ConnectionDetector.checkInternetConnection(this)) {
                    handleBuyClick();
                } else {
                    new DialogCommonError(ActivityProductDetailContainer.this, getResources().getString(R.string.connection_down)).show();
                }
                if (currentSelectedProduct != null) {

                    AppFlyerAnalyticHandler.trackEvent(this, "click_buy", new String[]{"product_sku"}, new String[]{currentSelectedProduct.getSku()});

                    String temp = "{\"product_sku\":" + "\"" + currentSelectedProduct.getSku() + "\"" + "}";
                    AnalyticsEventJsonHandler.logEvent(this, "Product Detail", "click_buy", temp, false);
                } else {

                    AppFlyerAnalyticHandler.trackEvent(this, "click_buy", new String[]{"product_sku"}, new String[]{productID});

                    String temp = "{\"product_sku\":" + "\"" + productID + "\"" + "}";
                    AnalyticsEventJsonHandler.logEvent(this, "Product Detail", "click_buy", temp, false);
                }
                GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + "buy", "Buy");
            }
        } else if (v == btnPayMonthly) {
            if (isUserLogin()) {
                if (ConnectionDetector.checkInternetConnection(this)) {
                    openBuyMonthlyWebPage();
                } else {
                    new DialogCommonError(ActivityProductDetailContainer.this, getResources().getString(R.string.connection_down)).show();
                }
                if (currentSelectedProduct != null) {

                    AppFlyerAnalyticHandler.trackEvent(this, "click_buy", new String[]{"product_sku"}, new String[]{currentSelectedProduct.getSku()});

                    String temp = "{\"product_sku\":" + "\"" + currentSelectedProduct.getSku() + "\"" + "}";
                    AnalyticsEventJsonHandler.logEvent(this, "Product Detail", "click_buy", temp, false);
                } else {
                    AppFlyerAnalyticHandler.trackEvent(this, "click_buy", new String[]{"product_sku"}, new String[]{productID});

                    String temp = "{\"product_sku\":" + "\"" + productID + "\"" + "}";
                    AnalyticsEventJsonHandler.logEvent(this, "Product Detail", "click_buy", temp, false);
                }
                GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + "buy", "Buy");
            }
        }
    }

    /**
     * A product flagged as cheers must pass the rule-acceptance dialog first. Products loaded only
     * by id skip this check, because currentSelectedProduct is null.
     */
    private void handleBuyClick() {
        if (currentSelectedProduct != null && currentSelectedProduct.getIsCheers()) {
            handleCheersAcceptRuleForBuy("" + currentSelectedProduct.getLocationId());
        } else {
            openBuyWebPage();
        }
    }

    /**
     * The buy page opens only from the dialog's onDOBConfirmed callback; dismissing the dialog
     * another way leads nowhere.
     */
    private void handleCheersAcceptRuleForBuy(String locationId) {
        DialogAcceptCheersRule dlg = new DialogAcceptCheersRule(ActivityProductDetailContainer.this, locationId, new DialogAcceptCheersRule.OnCheersDateAcceptListener() {
            @Override
            public void onDOBConfirmed() {
                openBuyWebPage();
            }
        });
        dlg.show();
    }

    /**
     * Has a side effect: when there is no user id it starts the skip-mode activity and returns
     * false, so callers do nothing more.
     */
    private boolean isUserLogin() {
        String userId = LoginUserInfo.getUserID(ActivityProductDetailContainer.this);
        if (userId == null) {
            EntertainerConstants.startSkipModeActivity(ActivityProductDetailContainer.this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * URL is the payment info's pm_buy_page_url followed by the cart link, using the Magento id
     * from the list product first and the loaded detail second. If any piece is missing, the
     * dialog is built but never shown.
     */
    private void openBuyMonthlyWebPage() {

        WebViewDialogForCookies webViewDialogForCookies = new WebViewDialogForCookies(this, new WebViewDialogForCookies.OnWebViewListener() {
            @Override
            public void onPageLoaded(WebViewDialogForCookies self) {

            }

            @Override
            public void onPageLoadStarted(WebViewDialogForCookies self) {

            }

            @Override
            public void onWebViewClosed() {
                // Each time the web dialog closes, a background profile update starts with the
                // application context, whatever the purchase result.
                new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
            }
        });
        webViewDialogForCookies.setCanceledOnTouchOutside(true);
        webViewDialogForCookies.setTitle(getResources().getString(R.string.easy_pay));
        String cartLink = null;
        if (currentSelectedProduct != null && currentSelectedProduct.getMagentoProductId() != null) {
            cartLink = ApisRequestManager.getBuyPageUrl(currentSelectedProduct.getMagentoProductId(), discountCouponCode);
        } else if (productDetailItem != null && productDetailItem.getProductInfoSection() != null && productDetailItem.getProductInfoSection().getMagentoProductId() != null) {
            cartLink = ApisRequestManager.getBuyPageUrl(productDetailItem.getProductInfoSection().getMagentoProductId(), discountCouponCode);
        }
        if (cartLink != null && paymentInfoItem != null && paymentInfoItem.getPm_buy_page_url() != null) {
            webViewDialogForCookies.loadPage(paymentInfoItem.getPm_buy_page_url() + cartLink);
            webViewDialogForCookies.show();
        }
    }

    /**
     * Same flow as openBuyMonthlyWebPage, except the base URL is buy_page_url and the title is the
     * buy-now string.
     */
    private void openBuyWebPage() {

        WebViewDialogForCookies webViewDialogForCookies = new WebViewDialogForCookies(this, new WebViewDialogForCookies.OnWebViewListener() {
            @Override
            public void onPageLoaded(WebViewDialogForCookies self) {

            }

            @Override
            public void onPageLoadStarted(WebViewDialogForCookies self) {

            }

            @Override
            public void onWebViewClosed() {
                new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
            }
        });
        webViewDialogForCookies.setCanceledOnTouchOutside(true);
        webViewDialogForCookies.setTitle(getResources().getString(R.string.buy_now));
        String cartLink = null;
        if (currentSelectedProduct != null && currentSelectedProduct.getMagentoProductId() != null) {
            cartLink = ApisRequestManager.getBuyPageUrl(currentSelectedProduct.getMagentoProductId(), discountCouponCode);
        } else if (productDetailItem != null && productDetailItem.getProductInfoSection() != null && productDetailItem.getProductInfoSection().getMagentoProductId() != null) {
            cartLink = ApisRequestManager.getBuyPageUrl(productDetailItem.getProductInfoSection().getMagentoProductId(), discountCouponCode);
        }
        if (cartLink != null && paymentInfoItem != null && paymentInfoItem.getBuy_page_url() != null) {
            webViewDialogForCookies.loadPage(paymentInfoItem.getBuy_page_url() + cartLink);
            webViewDialogForCookies.show();
        }

    }

    /**
     * Walks the TabLayout's internal views: child 0 holds one ViewGroup per tab, and every
     * TextView in a tab gets the monospace face. The tabs exist only after setupWithViewPager, and
     * a layout that does not fit the casts is caught and printed.
     */
    private void setTabFonts() {
        try {
            ViewGroup vg = (ViewGroup) tabLayoutProductsTab.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(Typeface.MONOSPACE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * The order matters: the extras are read before setViews decides whether to build the pager,
     * setTitles needs the views, and the deep-link parse comes last, on a delay. A non-null state
     * means the activity was recreated, so the language is checked again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_product_detail);
        if (savedInstanceState != null) {
            AppClass.checkSystemLanguage();
        }
        getPassedData();
        setViews();
        setTitles();
        checkDeepLinkOnCreateData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses a URI from a re-delivered intent; it has no effect when the screen was opened with a
     * serialized product.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkDeepLinkingData(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The title prefers the list product's name, then the loaded detail's name. Each button is
     * made visible only once payment info gives it a title, and nothing here hides it again.
     */
    private void setTitles() {
        if (currentSelectedProduct != null && currentSelectedProduct.getName() != null) {
            tvTitle.setText(currentSelectedProduct.getName());
        } else if (productDetailItem != null && productDetailItem.getProductInfoSection() != null && productDetailItem.getProductInfoSection().getName() != null) {
            tvTitle.setText(productDetailItem.getProductInfoSection().getName());
        }

        if (paymentInfoItem != null && paymentInfoItem.getBuy_page_title() != null) {
            btnBuyNow.setText(paymentInfoItem.getBuy_page_title());
            btnBuyNow.setVisibility(View.VISIBLE);
        }
        if (paymentInfoItem != null && paymentInfoItem.getPm_buy_page_title() != null) {
            btnPayMonthly.setText(paymentInfoItem.getPm_buy_page_title());
            btnPayMonthly.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the pager at once when the extras gave a product or an id; otherwise the pager waits
     * for the deep-link parse.
     */
    private void setViews() {
        pagerProductsTabs = (ViewPager) findViewById(R.id.pager_product);

        tabLayoutProductsTab = findViewById(R.id.tablayout_products);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_product_detail);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        tvTitle = (TextView) findViewById(R.id.textview_header_title);

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);


        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        btnBuyNow.setOnClickListener(this);
        btnPayMonthly = (Button) findViewById(R.id.btn_pay_monthly);
        btnPayMonthly.setOnClickListener(this);
        if (currentSelectedProduct != null) {
            setupPager();
        } else if (productID != null) {
            setupPager();
        }
    }

    /**
     * The adapter gets both the product object, which may be null, and productID. An offscreen
     * limit equal to the tab count, here 2, keeps both fragments alive.
     */
    private void setupPager() {
        CharSequence pagerTitle[] = {getResources().getString(R.string.details_cap),
                getResources().getString(R.string.view_all_merchants)};


        ProductDetailPagerAdaptor pagerAdaptor = new ProductDetailPagerAdaptor(getSupportFragmentManager(),
                pagerTitle, currentSelectedProduct, productID);

        pagerProductsTabs.setOffscreenPageLimit(pagerTitle.length);
        pagerProductsTabs.setAdapter(pagerAdaptor);

        pagerProductsTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Creates the tabs from the adapter's titles, so setTabFonts must come after it.
        tabLayoutProductsTab.setupWithViewPager(pagerProductsTabs);
        setTabFonts();    // Please call this after setupWithViewPager(mViewPager)

    }

}
