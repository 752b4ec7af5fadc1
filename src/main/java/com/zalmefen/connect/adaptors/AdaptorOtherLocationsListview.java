/*
 * A ListView adapter over the outlet list handed to the constructor, kept by reference. A null
 * list becomes an empty one, so the count is zero. Row views are inflated once and reused through
 * convertView, and every bind recomputes the place text from the outlet's fields.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A merchant's outlets in list order: name, and the place (location, else neighbourhood, else
 * the category).
 */
public class AdaptorOtherLocationsListview extends BaseAdapter {
    private final Context context;
    private final List<ModelOutletItem> outlets;
    private final String category;

    public AdaptorOtherLocationsListview(Context context, List<ModelOutletItem> outlets, String category) {
        this.context = context;
        this.outlets = outlets != null ? outlets : new ArrayList<ModelOutletItem>();
        this.category = category;
    }

    @Override
    public int getCount() {
        return outlets.size();
    }

    @Override
    public Object getItem(int position) {
        return outlets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the outlets' own ids rather than positions, so a ListView keyed on ids
        // treats the same outlet as the same row.
        return outlets.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to offer. A recycled row is fully
        // overwritten by the two setText calls below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_other_location, parent, false);
        ModelOutletItem outlet = outlets.get(position);
        ((TextView) convertView.findViewById(R.id.tv_outlet_name)).setText(outlet.getName());
        // Fallback chain: an outlet with an empty location and neighbourhood "Marina" shows
        // "Marina". When both are null or empty, it shows the category given to the constructor.
        String place = outlet.getHuman_location();
        if (place == null || place.isEmpty())
            place = outlet.getNeighborhood();
        if (place == null || place.isEmpty())
            place = category;
        ((TextView) convertView.findViewById(R.id.tv_outlet_location)).setText(place);
        return convertView;
    }
}
