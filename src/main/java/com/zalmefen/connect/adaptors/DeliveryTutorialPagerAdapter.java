/*
 * Copies the tutorial image URLs once at construction and builds a plain ImageView for each page
 * on demand. Pages are added to and removed from the ViewPager container directly. Each page
 * object is its own view, which is what isViewFromObject compares.
 */
package com.zalmefen.connect.adaptors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.models.DeliverySectionModel;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery header's pager: one page per tutorial image of the merchant's delivery section.
 * The pages are plain image views, so the fragment manager the header hands in isn't needed.
 */
public class DeliveryTutorialPagerAdapter extends PagerAdapter {
    private final List<String> images = new ArrayList<>();

    public DeliveryTutorialPagerAdapter(FragmentManager fm, DeliverySectionModel deliverySection) {
        // Without a delivery section or a tutorial list there are zero pages.
        if (deliverySection != null && deliverySection.getDelivery_tutorials_info() != null)
            images.addAll(deliverySection.getDelivery_tutorials_info());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder background shows until the image loaded by loadSingleImage replaces it.
        imageView.setImageResource(R.drawable.default_bg);
        EntertainerStaticMethods.loadSingleImage(imageView, images.get(position));
        // MATCH_PARENT in both directions so that the cropped image fills the whole page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned. The cast relies on that object being a
        // View.
        container.removeView((View) object);
    }
}
