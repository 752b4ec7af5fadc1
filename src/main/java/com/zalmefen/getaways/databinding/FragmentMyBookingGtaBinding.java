/*
 * Binding of the bookings screen: the list, and the empty-state view wrapped in its own binding
 * built from the child with id emptyscreen.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.getaways.R;

public class FragmentMyBookingGtaBinding extends GtaBinding {
    public final RecyclerView recyclerView;
    public final LayoutEmptyBookingGtaBinding emptyscreen;

    FragmentMyBookingGtaBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyscreen = new LayoutEmptyBookingGtaBinding(root.findViewById(R.id.emptyscreen));
    }
}
