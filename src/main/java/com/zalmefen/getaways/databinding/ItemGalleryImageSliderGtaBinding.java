/*
 * Binding of one slider page, whose root view is the image itself; it stores the URL and loads it
 * into that view through Glide.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ItemGalleryImageSliderGtaBinding extends GtaBinding {
    private String imageUrl;

    ItemGalleryImageSliderGtaBinding(View root) {
        super(root);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The layout's image shows the picture at this URL. */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // A null or empty URL is stored but leaves the image view untouched.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(getRoot()).load(imageUrl).into((ImageView) getRoot());
        }
    }
}
