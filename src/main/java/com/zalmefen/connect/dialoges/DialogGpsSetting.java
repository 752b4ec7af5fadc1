/*
 * Builds a two-button alert around the given activity, which also supplies the strings and starts
 * the settings screen.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.zalmefen.yahalah.R;

/**
 * Asks the user to turn on the device's location provider; "Settings" opens the location settings.
 */
public class DialogGpsSetting extends AlertDialog {

    public DialogGpsSetting(final Activity activity) {
        super(activity);
        setTitle(R.string.gps_setting_title);
        setMessage(activity.getString(R.string.gps_setting_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.gps_setting_open), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A device without a location settings screen throws
                    // ActivityNotFoundException. It is caught and logged, so the tap just closes
                    // the dialog instead of crashing.
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // With a null listener, Cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
    }
}
