package com.zalmefen.connect.dialoges;

import android.content.Context;

/**
 * A full-screen web page with a title and Close (the cookie-less use of WebViewDialogForCookies).
 */
public class WebviewDialog extends WebViewDialogForCookies {
    public WebviewDialog(Context context) {
        super(context);
    }
}
