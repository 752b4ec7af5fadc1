/*
 * Shows the details of one product in a vertical list. The product and its id arrive as fragment
 * arguments, are read once the view exists, and are passed to
 * ApisRequestManager.hitProductDetailApi. A successful reply's data becomes the adapter of the
 * RecyclerView. The first detail entry that carries a product info section is handed, with the
 * payment info, to the host activity when that activity implements ProductDetailListener. A failed
 * reply hides the progress bar and shows the issue view instead. onAttach runs before
 * onViewCreated starts the request, so the listener is set before any reply can arrive.
 */
package com.zalmefen.connect.productssection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adaptors.AdaptorProductDetailRecyclerView;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.interfaces.ProductDetailListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.yahalah.R;

public class FragmentProductDetail extends Fragment {

    private static final String SELECTED_PRODUCT = "selected_product";
    private static final String PRODUCT_ID = "product_id";
    private ModelProductsApiResult.Product selectedProduct;
    private ProgressBar progressProductLoading;
    private RecyclerView recyclerViewProductDetail;
    private String productID;
    private View includerIssue;
    private ProductDetailListener onProductDetailLoadListener;


    /**
     * Packs the product, which must be Serializable for the Bundle, and the id into the arguments
     * so both outlive a recreated fragment; either may be null and is then read back as null.
     */
    public static Fragment newInstance(ModelProductsApiResult.Product product, String productID) {
        Fragment mainFragment = new FragmentProductDetail();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTED_PRODUCT, product);
        bundle.putString(PRODUCT_ID, productID);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    public FragmentProductDetail() {

    }

    /**
     * Reads back only the keys newInstance wrote; an absent key leaves its field unchanged,
     * normally null.
     */
    public void getArgumentsData() {
        if (getArguments().containsKey(SELECTED_PRODUCT))
            selectedProduct = (ModelProductsApiResult.Product) getArguments().getSerializable(SELECTED_PRODUCT);
        if (getArguments().containsKey((PRODUCT_ID)))
            productID = getArguments().getString(PRODUCT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_v6, container, false);
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is arguments, then views, then the request: loadProductDetail needs the
        // product and id, and its callbacks use the views set up here.
        getArgumentsData();
        setScreenViews(view);
        loadProductDetail();

    }


    /**
     * This method use for setting up views
     *
     * @param view
     */
    public void setScreenViews(View view) {
        progressProductLoading = view.findViewById(R.id.progressbar_product_Detail);
        recyclerViewProductDetail = (RecyclerView) view.findViewById(R.id.rv_product_Detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewProductDetail.setLayoutManager(linearLayoutManager);
        recyclerViewProductDetail.setNestedScrollingEnabled(true);
        includerIssue = view.findViewById(R.id.includer_no_product_Detail);
    }


    /**
     * Making view visible and hit apis for loading products detail
     */
    public void loadProductDetail() {
        // Hides the issue view left by any earlier failure before a new request starts.
        if (includerIssue != null)
            includerIssue.setVisibility(View.GONE);
        ApisRequestManager.hitProductDetailApi(selectedProduct, productID, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // A null response skips the list, but the progress bar is still hidden below.
                if (response != null) {
                    ModelProductDetailResponce productsApiResult = (ModelProductDetailResponce) response;
                    handleOProductsApiResponce(productsApiResult.getData());
                }
                if (progressProductLoading != null) {
                    progressProductLoading.setVisibility(View.GONE);
                }
            }

            // On failure nothing is put in the list, and the issue view takes its place.
            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce modelErrorResponce) {
                if (progressProductLoading != null) {
                    progressProductLoading.setVisibility(View.GONE);
                }
                if (includerIssue != null) {
                    includerIssue.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * This method use for handling responce
     *
     * @param productsApiResult
     */

    private void handleOProductsApiResponce(ModelProductDetailResponce.Data productsApiResult) {
        // Null data leaves the list without an adapter.
        if (productsApiResult != null) {
            AdaptorProductDetailRecyclerView adaptorProductDetailRecyclerView = new AdaptorProductDetailRecyclerView(getActivity(), productsApiResult);
            recyclerViewProductDetail.setAdapter(adaptorProductDetailRecyclerView);
            if (onProductDetailLoadListener != null && productsApiResult.getProductDetails() != null) {
                if (productsApiResult != null) {
                    // Only the first entry with a product info section is reported, so the
                    // listener is called once per reply at most; with no such entry it is not
                    // called.
                    for (ModelProductDetail productDetail : productsApiResult.getProductDetails()) {
                        if (productDetail.getProductInfoSection() != null) {
                            onProductDetailLoadListener.onProductDetailLoaded(productDetail, productsApiResult.getPayment_info());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener only when it implements ProductDetailListener; otherwise
        // details still load but nothing is reported.
        if (context instanceof ProductDetailListener) {
            onProductDetailLoadListener = (ProductDetailListener) context;
        }
    }
}
