/*
 * Views of the gallery screen's layout, found by id once when the binding is built;
 * GetawaysDataBinderMapper builds it for activity_gallery_gta.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.getaways.R;

public class ActivityGalleryGtaBinding extends GtaBinding {
    public final RecyclerView rvGallery;
    public final View ivBack;
    public final View tvBack;

    ActivityGalleryGtaBinding(View root) {
        super(root);
        rvGallery = root.findViewById(R.id.rv_gallery);
        ivBack = root.findViewById(R.id.iv_back);
        tvBack = root.findViewById(R.id.tv_back);
    }
}
