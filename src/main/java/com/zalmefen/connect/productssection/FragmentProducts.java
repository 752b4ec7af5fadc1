/*
 * Loads the product offer groups when the view is created and lays them out as swipeable pages
 * with tabs. The request's callbacks show and hide the progress bar. A successful reply, if the
 * fragment is still attached, logs an analytics event and builds a ProductsListingPagerAdaptor
 * from the list of ProductsInfo, backed by the child fragment manager. The tab strip is tied to
 * the pager, is made visible only for two or more groups, and gets a monospace typeface on its
 * labels. When the fragment is shown again after being hidden, the pager adapter is asked to
 * refresh.
 */
package com.zalmefen.connect.productssection;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.ProductsListingPagerAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

public class FragmentProducts extends Fragment {


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProductsListingPagerAdaptor productsListingPagerAdaptor;
    private ProgressBar progressBarLoading;

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        progressBarLoading = (ProgressBar) view.findViewById(R.id.progress_bar);
        // setLayoutDirection exists from API 17; the tab layout is forced to left-to-right only on
        // API 17 and 18, and other versions keep the direction they inherit.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1
                    || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // The request starts here, so it runs again each time the view is created.
        loadProductsOffers();
    }


    /**
     * Making view visible and hit apis for loading products list
     */
    private void loadProductsOffers() {
        ApisRequestManager.hitLoadProductsOfferApi(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // The progress bar is hidden before the attachment check, so it goes away even
                // when the reply is otherwise dropped.
                if (progressBarLoading != null) {
                    progressBarLoading.setVisibility(View.GONE);
                }
                // getActivity and getChildFragmentManager need an attached fragment, so a reply
                // that arrives after detachment is dropped.
                if (getActivity() != null && isAdded()) {
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Product",
                            "product_listing", false);
                    ModelProductsApiResult productsApiResult = ((ModelProductsApiResult) response);
                    // A missing level anywhere in the reply leaves the pager without an adapter.
                    if (productsApiResult != null && productsApiResult.getData() != null && productsApiResult.getData().getProductsInfo() != null) {
                        final ArrayList<ModelProductsApiResult.ProductsInfo> productsInfoArrayList = productsApiResult.getData().getProductsInfo();
                        productsListingPagerAdaptor = new ProductsListingPagerAdaptor(getChildFragmentManager(), productsInfoArrayList);
                        viewPager.setAdapter(productsListingPagerAdaptor);
                        tabLayout.setupWithViewPager(viewPager);
                        // Setting the off-screen limit to the number of groups keeps every page's
                        // fragment alive, so switching tabs does not recreate them.
                        viewPager.setOffscreenPageLimit(productsInfoArrayList.size());
                        // With a single group the tab strip keeps whatever visibility the layout
                        // gave it.
                        if (productsInfoArrayList.size() > 1) {
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                        // Must follow setupWithViewPager, which creates the tab views whose labels
                        // are restyled here.
                        setTabFonts();
                    }
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                progressBarLoading.setVisibility(View.GONE);
            }

            @Override
            public void requestStarted() {
                progressBarLoading.setVisibility(View.VISIBLE);
            }

        });
    }


    public static FragmentProducts newInstance() {
        FragmentProducts fragmentProducts = new FragmentProducts();
        Bundle bundle = new Bundle();
        fragmentProducts.setArguments(bundle);
        return fragmentProducts;
    }

    public FragmentProducts() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products, container, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes only when the fragment becomes visible and only after the first reply has
        // built the adapter.
        if (!hidden && productsListingPagerAdaptor != null) {
            productsListingPagerAdaptor.notifyDataChange();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    private void setTabFonts() {
        try {

            // Expects the TabLayout's first child to be a strip holding one ViewGroup per tab,
            // each with its TextView label among its children; if the structure differs, a cast
            // fails, the exception is printed and the fonts stay as they were.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(Typeface.MONOSPACE);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
