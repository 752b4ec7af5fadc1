/*
 * Shows the merchants for one product as a paged ListView. The product, its id and its SKU come
 * from the arguments. The first page is requested in onViewCreated, and later pages are requested
 * when onScroll sees the last row, the footer, come into view. processResponse handles each reply:
 * it appends the merchants to partnersListItems, advances pageOffSet and hands the whole list to
 * the adapter again. The scroll handler and the request callbacks share isLoadingMerchants and
 * isEndOfData, which hold back a second request while one runs and stop paging after a short page.
 * A 403 reply logs the user out.
 */
package com.zalmefen.connect.productssection;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.ListAdaptorBuyPartners;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelProductMerchantItem;
import com.zalmefen.connect.models.ModelProductMerchantsApiResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentProductMerchants extends Fragment implements AbsListView.OnScrollListener {

    private static final String SELECTED_PRODUCT = "selected_product";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_SKU = "product_sku";
    private ModelProductsApiResult.Product selectedProduct;
    /**
     * Grows by one page for each successful reply, so the adapter always gets every merchant
     * loaded so far.
     */
    private List<ModelProductMerchantItem> partnersListItems;
    private ListAdaptorBuyPartners listViewMerchantsAdaptor;
    private ProgressBar progressBarLoadingPartners;
    /**
     * Each loaded page adds limitPerPage to pageOffSet. Pages request offsets 0, 20, 40 and so on.
     */
    private int limitPerPage = 20, pageOffSet = 0;
    /**
     * isLoadingMerchants is set in requestStarted and cleared in requestCompleted and
     * requestEndedWithError. It blocks
     * a second page request while one is in flight.
     */
    private boolean isEndOfData = false, isLoadingMerchants = false;
    private String productID, productSKU;
    private View includerNoMerchants;

    /**
     * Any of the three values may be null; onViewCreated requests merchants when at least one of
     * them is set.
     */
    public static Fragment newInstance(ModelProductsApiResult.Product product, String productID, String productSKU) {
        Fragment mainFragment = new FragmentProductMerchants();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTED_PRODUCT, product);
        bundle.putString(PRODUCT_ID, productID);
        bundle.putString(PRODUCT_SKU, productSKU);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    public FragmentProductMerchants() {

    }

    /**
     * Reads only the keys newInstance wrote; missing keys leave the fields null.
     */
    public void getArgumentsData() {
        if (getArguments().containsKey(SELECTED_PRODUCT))
            selectedProduct = (ModelProductsApiResult.Product) getArguments().getSerializable(SELECTED_PRODUCT);
        if (getArguments().containsKey((PRODUCT_ID)))
            productID = getArguments().getString(PRODUCT_ID);
        if (getArguments().containsKey((PRODUCT_SKU)))
            productSKU = getArguments().getString(PRODUCT_SKU);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_merchents, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is created before any request so that processResponse can always append to it.
        partnersListItems = new ArrayList<>();
        getArgumentsData();
        setScreenViews(view);
        // Without a product, its id or its SKU no request is made, so the list stays empty and the
        // no-merchants view stays hidden.
        if (selectedProduct != null || productID != null || productSKU != null) {
            loadMerchants();
        }
    }


    /**
     * This method use for setting up views
     *
     * @param view
     */

    private void setScreenViews(View view) {
        // To show footer progress view while loading offers from server
        ListView listView = (ListView) view.findViewById(R.id.lv_products_merchants);
        // setNestedScrollingEnabled exists on View only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            listView.setNestedScrollingEnabled(true);
        }
        View footerview = getActivity().getLayoutInflater().inflate(R.layout.layout_includer_progress_bar, listView, false);
        // The footer holds a progress layout and is not selectable; the ListView counts it in
        // totalItemCount, which makes it the last row that onScroll checks for.
        listView.addFooterView(footerview, null, false);
        listViewMerchantsAdaptor = new ListAdaptorBuyPartners(getActivity());
        listView.setAdapter(
                listViewMerchantsAdaptor
        );
        listView.setOnScrollListener(this);

        progressBarLoadingPartners = (ProgressBar) view.findViewById(R.id.progressbar_loading_data);
        includerNoMerchants = view.findViewById(R.id.includer_no_merchants);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 merchants plus the footer give a totalItemCount of 21, so a load is tried
        // when position 20, the footer, is the last visible row.
        if (view.getLastVisiblePosition() == totalItemCount - 1) {
            try {
                // The connection check runs only when data has not ended and no load is running;
                // any exception from it or from the load is printed and ignored.
                if (!isEndOfData && !isLoadingMerchants && ConnectionDetector.checkInternetConnection(getActivity())) {
                    // The offset advances only when a page has loaded, so a failed page is
                    // requested again from the same offset.
                    progressBarLoadingPartners.setVisibility(View.VISIBLE);
                    loadMerchants();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This metthod use for loading merchants list
     */
    private void loadMerchants() {
        // limitPerPage and pageOffSet are read when the call is made, so each request uses the
        // offset reached after the previous successful page.
        ApisRequestManager.hitLoadMerchantsApi(selectedProduct, productID, productSKU, limitPerPage, pageOffSet, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                isLoadingMerchants = false;
                processResponse(response);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                isLoadingMerchants = false;
                // The no-merchants view appears only when nothing has loaded; a failure on a later
                // page leaves the loaded list as it is.
                if (partnersListItems == null || partnersListItems.size() == 0) {
                    includerNoMerchants.setVisibility(View.VISIBLE);
                }
                // On error the footer progress bar is hidden.
                if (progressBarLoadingPartners != null) {
                    progressBarLoadingPartners.setVisibility(View.GONE);
                }
                // The base listener's own error handling still runs after this local cleanup.
                super.requestEndedWithError(error);
            }

            @Override
            public void requestStarted() {
                isLoadingMerchants = true;
            }

        });
    }

    public void processResponse(Object response) {
        if (progressBarLoadingPartners != null) {
            progressBarLoadingPartners.setVisibility(View.GONE);
        }
        if (response != null) {
            try {
                ModelProductMerchantsApiResponce modelProductMerchantsApiResponce = (ModelProductMerchantsApiResponce) response;
                // A 403 logs the user out and adds nothing, so the list and the offset stay as
                // they were.
                if (modelProductMerchantsApiResponce.getHttp_response() == 403) {
                    EntertainerConstants.logOutUser(getActivity());
                } else {
                    // Example: with limitPerPage 20, a page of 7 merchants marks the end. A page
                    // of exactly 20 does not, so one more request is made, and that request may
                    // come back empty.
                    if (modelProductMerchantsApiResponce.getData().getMerchants().size() < limitPerPage) {
                        isEndOfData = true;
                    }
                    partnersListItems.addAll(modelProductMerchantsApiResponce.getData().getMerchants());
                    // The offset moves by the page size, not by the number received, so after a
                    // short page it passes the real count; no further page is requested because
                    // isEndOfData is already set.
                    pageOffSet = pageOffSet + limitPerPage;
                    listViewMerchantsAdaptor.setOffersList(partnersListItems);
                    listViewMerchantsAdaptor.notifyDataSetChanged();

                }
            } catch (Exception ex) {
                // A reply of another type or with missing data ends up here, leaving the list and
                // the offset unchanged.
                ex.printStackTrace();

            }

            // Runs after parsing succeeds or fails, so a first page that is empty, malformed or a
            // 403 shows the no-merchants view.
            if (partnersListItems == null || partnersListItems.size() == 0) {
                includerNoMerchants.setVisibility(View.VISIBLE);
            }
        }
    }


}
