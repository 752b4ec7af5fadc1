package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalmefen.yahalah.R;

/**
 * Explains why the app needs the location before the system permission request; "Allow" hands on
 * to the listener, which asks for the permission.
 */
public class DialogLocationPermission extends AlertDialog {

    public interface OnLocationPermissonListener {
        void onRequestPermission();
    }

    public DialogLocationPermission(Activity activity, final OnLocationPermissonListener listener) {
        super(activity);
        setTitle(R.string.location_permission_title);
        setMessage(activity.getString(R.string.location_permission_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.location_permission_allow), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onRequestPermission();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
    }
}
