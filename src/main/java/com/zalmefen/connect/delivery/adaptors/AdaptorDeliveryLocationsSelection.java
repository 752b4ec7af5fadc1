/*
 * Backs a delivery-location spinner. The caller's list of saved locations gets two synthetic rows:
 * one inserted at the front and an "add new location" row appended at the end. Each row is shown
 * as a single text label. setData swaps in a new list, repeats that wrapping, then after a 200 ms
 * delay selects the row whose ID matches the stored "delivery_location_id" preference.
 * isLocationSelected reads the spinner's current position against the same list, so positions
 * always count the synthetic rows.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.R;

import java.util.List;

public class AdaptorDeliveryLocationsSelection extends BaseAdapter {
    private AppCompatSpinner appCompatSpinner;
    private List<ModelDeliveryLocationItem> deliveryLocations;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Spinner width, read once at construction and applied to each newly inflated row; later size
     * changes of the spinner are not picked up.
     */
    private int itemWidth;

    public AdaptorDeliveryLocationsSelection(Activity activity, List<ModelDeliveryLocationItem> deliveryLocations, AppCompatSpinner appCompatSpinner) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.deliveryLocations = deliveryLocations;
        this.appCompatSpinner = appCompatSpinner;
        itemWidth = appCompatSpinner.getWidth();
        addDummyItems();

    }

    /**
     * Adds the synthetic rows to the list in place, so the caller's own list grows by two; nothing
     * is added when the list is null. With three saved locations the result is [current-or-select,
     * s1, s2, s3, add-new].
     */
    private void addDummyItems() {
        if (deliveryLocations != null) {
            ModelDeliveryLocationItem addItem = new ModelDeliveryLocationItem();
            addItem.setSectionIdentifier(1);
            addItem.setTitle(activity.getResources().getString(R.string.add_new_location));


            ModelDeliveryLocationItem modelCurrentLocationDummyItem = new ModelDeliveryLocationItem();
            // Section 0 marks the device's current location, using the coordinates stored in
            // preferences; Float.parseFloat throws if a stored string is not a number. Without
            // location services the front row becomes a section-2 "select location" prompt with no
            // coordinates.
            if (EntertainerStaticMethods.isGPSorNetworkLocationEnabled()) {
                modelCurrentLocationDummyItem.setSectionIdentifier(0);
                modelCurrentLocationDummyItem.setTitle(activity.getResources().getString(R.string.current_location));
                modelCurrentLocationDummyItem.setLatitude(Float.parseFloat(AppPreferences.getDeviceLatitude(activity)));
                modelCurrentLocationDummyItem.setLongitude(Float.parseFloat(AppPreferences.getDeviceLongitude(activity)));
                modelCurrentLocationDummyItem.setDeliveryLocationID(-1L);
                modelCurrentLocationDummyItem.setHome_office_address("");
                modelCurrentLocationDummyItem.setCurrentLocation(true);
            } else {
                modelCurrentLocationDummyItem.setSectionIdentifier(2);
                modelCurrentLocationDummyItem.setTitle(activity.getResources().getString(R.string.select_location));
                modelCurrentLocationDummyItem.setDeliveryLocationID(-1L);
            }
            // The add-new row is appended before the front row is inserted at index 0, so it stays
            // last and every saved location shifts down by one position.
            deliveryLocations.add(addItem);
            deliveryLocations.add(0, modelCurrentLocationDummyItem);
        }
    }

    @Override
    public int getCount() {
        return deliveryLocations == null ? 0 : deliveryLocations.size();
    }

    @Override
    public ModelDeliveryLocationItem getItem(int i) {
        // Positions past the end of the list give null instead of throwing.
        if (deliveryLocations != null && deliveryLocations.size() > i) {
            return deliveryLocations.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports ID 0, so the adapter offers no stable IDs.
        return 0;
    }

    /**
     * Returns the live list, synthetic rows included.
     */
    public List<ModelDeliveryLocationItem> getData() {
        return deliveryLocations;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolderTitle holder;
        // New rows get a holder and the fixed width; recycled rows reuse the holder kept in their
        // tag.
        if (v == null) {
            v = inflater.inflate(R.layout.simple_spinner_item, null);
            holder = new ViewHolderTitle();
            holder.tvTitle = (TextView)
                    v.findViewById(R.id.tv_spinner);
            holder.tvTitle.setWidth(itemWidth);
            v.setTag(holder);
        } else {
            holder = (ViewHolderTitle) v.getTag();
            holder.tvTitle.setText("");
        }
        // The label falls back from the title to the home/office address, then to empty text.
        if (!TextUtils.isEmpty(deliveryLocations.get(i).getTitle())) {
            holder.tvTitle.setText(deliveryLocations.get(i).getTitle());

        } else if (!TextUtils.isEmpty(deliveryLocations.get(i).getHome_office_address())) {
            holder.tvTitle.setText(deliveryLocations.get(i).getHome_office_address());
        } else {
            holder.tvTitle.setText("");
        }
        return v;
    }

    /**
     * Returns false when the spinner has no selection (-1) and true when the position is past the
     * end of the list. Otherwise it is true only for a section-0 row, which is the
     * current-location row.
     */
    public boolean isLocationSelected() {
        int selectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        if (selectedItemPosition == -1) {
            return false;
        } else if (deliveryLocations.size() > selectedItemPosition) {
            return deliveryLocations.get(selectedItemPosition).getSectionIdentifier() == 0;

        }
        return true;

    }

    private class ViewHolderTitle {
        public TextView tvTitle;
    }

    public void setData(final List<ModelDeliveryLocationItem> deliveryLocations) {
        this.deliveryLocations = deliveryLocations;
        addDummyItems();
        notifyDataSetInvalidated();
        notifyDataSetChanged();
        // The delayed selection runs on the Looper of the calling thread, after the notify calls
        // above. Rows with ID 0 are skipped, so the preference default of 0 never selects
        // anything; the synthetic rows carry -1. If several rows share the stored ID, the last one
        // wins because the loop does not stop at a match.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long deliveryLocationId = AppPreferences.getValueForKey(activity, "delivery_location_id", 0L);
                for (int i = 0; i < deliveryLocations.size(); i++) {
                    if (deliveryLocations.get(i).getDeliveryLocationID() != 0) {
                        if (deliveryLocations.get(i).getDeliveryLocationID() == deliveryLocationId) {
                            appCompatSpinner.setSelection(i);
                        }
                    }
                }
            }
        }, 200);


    }
}
