/*
 * Runs one delivery-location request and, on a usable answer, swaps the stored location rows and
 * tag rows for the fresh ones through the shared database handler instance. Control goes from run
 * to the request callbacks, then to replaceRows for each list, then to done. Each of the three
 * callback paths ends in done, so the listener hears back whatever the outcome. The rows are
 * written before done is called, so the listener can read them straight away.
 */
package com.zalmefen.connect.delivery.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.ModelDeliveryLocationResponse;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.OnThreadHandlerListener;

import java.util.List;

/**
 * Fetches the user's delivery locations and location tags, replaces the stored rows with them,
 * and then tells the listener on the main thread (also when the request failed, so the caller
 * goes on with the rows it has).
 */
public class ThreadDeliveryLocationsUpdate extends Thread {
    private final Context context;
    private final OnThreadHandlerListener listener;

    public ThreadDeliveryLocationsUpdate(Context context, OnThreadHandlerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        ApisRequestManager.hitDeliveryLocationApi(context, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // A response of another type, or one whose data is null, changes no rows, and the
                // listener is still told below.
                if (response instanceof ModelDeliveryLocationResponse && ((ModelDeliveryLocationResponse) response).getData() != null) {
                    ModelDeliveryLocationResponse locations = (ModelDeliveryLocationResponse) response;
                    replaceRows(ModelDeliveryLocationItem.class, locations.getData().getDelivery_locations());
                    replaceRows(ModelLocationTagItem.class, locations.getData().getLocation_tags());
                }
                done();
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                done();
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                done();
            }
        });
    }

    /**
     * A null list leaves that table as it was, but an empty list clears it, because all rows of
     * the class are removed first and each list item is then inserted in list order.
     */
    private void replaceRows(Class<?> rowClass, List<?> rows) {
        if (rows == null)
            return;
        EntertainerDeliveryDatabaseHandler database = EntertainerDeliveryDatabaseHandler.getInstance();
        database.removeAllItems(rowClass);
        for (Object row : rows)
            database.insertObject(rowClass, row);
    }

    private void done() {
        if (listener != null)
            listener.onProcessDone(context);
    }
}
