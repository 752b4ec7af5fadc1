/*
 * Binding of the empty-bookings layout. lyEmpty is the root itself, so showing or hiding it
 * toggles the whole empty state, message text and image included.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.getaways.R;

public class LayoutEmptyBookingGtaBinding extends GtaBinding {
    public final View lyEmpty;
    public final TextView txtwEmptyMsg;
    public final ImageView imgVw;

    LayoutEmptyBookingGtaBinding(View root) {
        super(root);
        lyEmpty = root;
        txtwEmptyMsg = root.findViewById(R.id.txtw_empty_msg);
        imgVw = root.findViewById(R.id.img_vw);
    }
}
