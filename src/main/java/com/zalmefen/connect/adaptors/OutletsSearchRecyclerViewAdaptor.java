package com.zalmefen.connect.adaptors;

import android.app.Activity;

/**
 * The outlet search screen's list: outlets, "near me" suggestions and separators, as the shared
 * outlets list shows them, with a way to empty it before a new search.
 */
public class OutletsSearchRecyclerViewAdaptor extends OutletsRecyclerViewAdaptor {

    public OutletsSearchRecyclerViewAdaptor(Activity context, String title) {
        super(context);
    }

    public void clearList() {
        setOutletsArray(null);
    }
}
