package com.zalmefen.connect.dialoges;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a message about offers shared with the user. The home controller only keeps one to
 * dismiss it when the screen pauses or closes.
 */
public class DialogSharedOffersDisplay extends AlertDialog {

    public DialogSharedOffersDisplay(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
