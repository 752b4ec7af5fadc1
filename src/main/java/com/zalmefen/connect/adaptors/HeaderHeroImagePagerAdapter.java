/*
 * Builds one ImageView page per URL on demand and removes it in destroyItem. Each page object is
 * its own view. setNewData swaps the URL list without notifying. Because getItemPosition returns
 * POSITION_NONE, a later notifyDataSetChanged makes the ViewPager destroy and rebuild every page
 * from the new list. The merchant set by setMerchantData only supplies the gallery title, and it
 * may be set after pages exist because it is read when an image is tapped.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.offerstabs.HeroImagesFragmentActivity;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

/**
 * The hero images at the top of the merchant screen. Tapping one opens the full-screen gallery
 * at that image.
 */
public class HeaderHeroImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private ArrayList<String> imageUrls;
    private ModelMerchant merchant;

    public HeaderHeroImagePagerAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        // Null becomes an empty list, giving zero pages instead of a NullPointerException in
        // getCount.
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<String>();
    }

    public void setMerchantData(ModelMerchant merchant) {
        this.merchant = merchant;
    }

    public void setNewData(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so all pages are rebuilt on each notify; this keeps
        // pages from showing old URLs after setNewData.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.default_bg);
        EntertainerStaticMethods.loadSingleImage(imageView, imageUrls.get(position));
        // The listener captures position but reads imageUrls and merchant only when tapped, so it
        // opens the gallery on the current list at this index. A null merchant passes a null
        // title.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeroImagesFragmentActivity.startActivity(activity, imageUrls, merchant != null ? merchant.getName() : null, position);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
