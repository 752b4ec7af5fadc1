/*
 * Maps the getaways module's data-bound layouts to their hand-written bindings. The data binding
 * library passes a layout id and a root view and gets the matching binding, or null for a layout
 * not listed here.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmefen.getaways.R;

/** Layout id to binding, for the getaways module's data-bound layouts. */
public class GetawaysDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_gallery_gta:
                return new ActivityGalleryGtaBinding(view);
            case R.layout.activity_gallery_image_slider_gta:
                return new ActivityGalleryImageSliderGtaBinding(view);
            case R.layout.item_gallery_image_slider_gta:
                return new ItemGalleryImageSliderGtaBinding(view);
            case R.layout.fragment_my_booking_gta:
                return new FragmentMyBookingGtaBinding(view);
            case R.layout.fragment_filters_dialog_gta:
                return new FragmentFiltersDialogGtaBinding(view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only a single root view is handled; a layout with several roots gets null.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
