/*
 * Builds one FragmentProductListing per category up front and pages through them, titling each
 * page with its category. instantiateItem stores whichever fragment the pager actually uses,
 * including one the FragmentManager restored. This is what lets notifyDataChange reach the live
 * pages.
 */
package com.zalmefen.connect.adaptors;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.productssection.FragmentProductListing;

import java.util.ArrayList;

/** One product list page per category, titled with the category. */
public class ProductsListingPagerAdaptor extends FragmentStatePagerAdapter {
    private final ArrayList<ModelProductsApiResult.ProductsInfo> categories;
    private final ArrayList<FragmentProductListing> pages = new ArrayList<>();

    public ProductsListingPagerAdaptor(FragmentManager fm, ArrayList<ModelProductsApiResult.ProductsInfo> categories) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
        // categories must not be null; its size also fixes getCount.
        for (ModelProductsApiResult.ProductsInfo category : categories) {
            pages.add(FragmentProductListing.newInstance(category.getProducts()));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore, the pager can reuse a saved fragment instead of calling getItem, so the
        // list entry is replaced with the fragment it returned.
        Object item = super.instantiateItem(container, position);
        pages.set(position, (FragmentProductListing) item);
        return item;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getTitle();
    }

    /** Asks each page to show its list again. */
    public void notifyDataChange() {
        // This calls every stored page, including pages the pager has not shown yet.
        for (FragmentProductListing page : pages) page.notifyDataChange();
    }
}
