/*
 * Pages a product between exactly two fragments: position 0 is the detail page, and any other
 * position is the merchants page, which also receives the product's SKU. Page titles come from the
 * array passed in, indexed by position.
 */
package com.zalmefen.connect.adaptors;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.productssection.FragmentProductDetail;
import com.zalmefen.connect.productssection.FragmentProductMerchants;

/** A product's two pages: its detail, then the merchants that come with it. */
public class ProductDetailPagerAdaptor extends FragmentStatePagerAdapter {
    private final CharSequence[] titles;
    private final ModelProductsApiResult.Product product;
    private final String productID;

    public ProductDetailPagerAdaptor(FragmentManager fm, CharSequence[] titles, ModelProductsApiResult.Product product, String productID) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.product = product;
        this.productID = productID;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return FragmentProductDetail.newInstance(product, productID);
        // A null product still yields a merchants page, with a null SKU instead of a
        // NullPointerException.
        return FragmentProductMerchants.newInstance(product, productID, product == null ? null : product.getSku());
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least two entries, since getCount is fixed at 2.
        return titles[position];
    }
}
