/*
 * Views of the image slider screen: the pager, the counter text and the back control, found by id
 * once. GetawaysDataBinderMapper builds it for activity_gallery_image_slider_gta.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalmefen.getaways.R;

public class ActivityGalleryImageSliderGtaBinding extends GtaBinding {
    public final ViewPager vpAmenities;
    public final TextView tvCounter;
    public final View ivBack;

    ActivityGalleryImageSliderGtaBinding(View root) {
        super(root);
        vpAmenities = root.findViewById(R.id.vp_amenities);
        tvCounter = root.findViewById(R.id.tv_counter);
        ivBack = root.findViewById(R.id.iv_back);
    }
}
