/*
 * Sets up three alert buttons in the constructor, and their handlers read the listener field only
 * when tapped. So a listener set through the setter at any time before a tap is used. Each button
 * closes the alert as AlertDialog buttons do, and with no listener set that is all a tap does.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalmefen.yahalah.R;

/**
 * Offers the travel category's two ways in: its offers (given the category id) or hotel booking.
 * Cancel reports back too.
 */
public class DialogKaligoAdvertDisplay extends AlertDialog {
    /**
     * Not final, since it is attached after construction, and null until then.
     */
    private OnKaligoAdvertListener onKaligoAdvertListener;
    private final String catId;

    public interface OnKaligoAdvertListener {
        void onViewOffersCalled(String catID);

        void onStartBookingCalled();

        void onCanceledCalled();
    }

    public DialogKaligoAdvertDisplay(Activity activity, String catId, String kaligoKey) {
        super(activity);
        this.catId = catId;
        setMessage(activity.getString(R.string.kaligo_advert_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.kaligo_advert_book), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onKaligoAdvertListener != null)
                    onKaligoAdvertListener.onStartBookingCalled();
            }
        });
        // The neutral button passes the category id stored at construction, not one looked up at
        // tap time.
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.kaligo_advert_offers), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onKaligoAdvertListener != null)
                    onKaligoAdvertListener.onViewOffersCalled(DialogKaligoAdvertDisplay.this.catId);
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onKaligoAdvertListener != null)
                    onKaligoAdvertListener.onCanceledCalled();
            }
        });
    }

    public void setOnKaligoAdvertListener(OnKaligoAdvertListener onKaligoAdvertListener) {
        this.onKaligoAdvertListener = onKaligoAdvertListener;
    }
}
