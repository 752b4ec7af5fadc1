/*
 * Provides row-binding helpers that share one Universal Image Loader option set. That option set
 * caches in memory and on disk, decodes to RGB_565, and shows the smile drawable for a failed or
 * empty URL. downloadImageRes starts a load and hides the row's spinner whatever the outcome.
 * addTypes appends one sized badge ImageView to the given container for each attribute that has an
 * image URL. Both call ImageLoader.getInstance(), which must have been initialised with a
 * configuration before they run.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.R;

import java.util.Collection;

/**
 * Binding helpers of the outlets list: logos loaded with a spinner that hides when done, and the
 * row's offer-type badges (one icon per attribute of the outlet, else of the merchant).
 */
class ControllerOutletsAdaptor {
    private final Activity activity;
    /**
     * RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
     * transparency.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.entertainer_smile).showImageForEmptyUri(R.drawable.entertainer_smile)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    ControllerOutletsAdaptor(Activity activity) {
        this.activity = activity;
    }

    /**
     * The spinner is hidden on completion, failure and cancellation alike, so it does not stay
     * visible once a load has ended. A null progressBar is tolerated.
     */
    void downloadImageRes(ImageView imageView, final ProgressBar progressBar, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hide(progressBar);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hide(progressBar);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hide(progressBar);
            }
        });
    }

    private void hide(ProgressBar progressBar) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Outlet attributes take priority: a non-null outlet whose collection is null yields no badges
     * and does not fall back to the merchant's. Badges are appended, so a reused container must be
     * cleared by the caller first or badges pile up.
     */
    void addTypes(ModelOutletItem outlet, ModelMerchant merchant, LinearLayout container) {
        Collection<ModelOutletAttributes> attributes = null;
        if (outlet != null)
            attributes = outlet.getAttributes();
        else if (merchant != null)
            attributes = merchant.getAttributes();
        if (attributes == null)
            return;
        // Badge side length in pixels comes from a dimension resource. The gap after each badge is
        // a quarter of it, by integer division: 42 px badges get a 10 px end margin.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.outlet_type_badge_size);
        for (ModelOutletAttributes attribute : attributes) {
            // Null entries and attributes without an image URL are skipped, so they take no slot
            // in the row.
            if (attribute == null || attribute.getImage_url() == null)
                continue;
            ImageView badge = new ImageView(activity);
            badge.setContentDescription(attribute.getName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 4);
            container.addView(badge, params);
            // Loads asynchronously. The badge is empty until the image arrives, and a failed load
            // shows the smile drawable.
            ImageLoader.getInstance().displayImage(attribute.getImage_url(), badge, imageOptions);
        }
    }
}
