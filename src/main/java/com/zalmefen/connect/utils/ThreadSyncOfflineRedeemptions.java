/*
 * Reads the stored redemptions on this thread, posts the sync request to the main looper, and
 * deletes exactly the rows it sent once the server answers with success true. Nothing happens when
 * the table is empty, and the listener hears only of a successful sync.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelRedeemptionValues;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends the redemptions stored while offline to the server; once it accepts them they are
 * removed from the local database. The listener, if any, is told on the main thread.
 */
public class ThreadSyncOfflineRedeemptions extends Thread {
    private final Context context;
    private final OnThreadHandlerListener listener;

    public ThreadSyncOfflineRedeemptions(Context context, OnThreadHandlerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The database object is set up with this context before it is read.
        EntertainerDatabaseHandler.intialiseDBObject(context);
        // This list is kept as it was sent, so rows saved after this read stay in the database for
        // a later run.
        final List<ModelRedeemptionValues> pending = EntertainerDatabaseHandler.getAllObjects(
                ModelRedeemptionValues.class);
        if (pending.isEmpty())
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApisRequestManager.hitRedeemtionSyncApi(pending, new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(String response) {
                        try {
                            // A missing or false success flag, or a body that is not JSON, leaves
                            // every row in place to be sent again next time.
                            if (new JSONObject(response).optBoolean("success")) {
                                EntertainerDatabaseHandler.removeAllItems(ModelRedeemptionValues.class, pending);
                                if (listener != null)
                                    listener.onProcessDone(context);
                            }
                        } catch (Exception e) {
                            ELog.logError("RedemptionSync", e.toString());
                        }
                    }
                });
            }
        });
    }
}
