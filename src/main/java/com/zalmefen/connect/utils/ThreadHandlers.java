package com.zalmefen.connect.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a listener's work on a background thread, then reports back on the main thread.
 */
public class ThreadHandlers extends Thread {
    private final Context context;
    private final Object data;
    private final OnThreadHandlerListener listener;

    public ThreadHandlers(Context context, Object data, OnThreadHandlerListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public ThreadHandlers(Context context, OnThreadHandlerListener listener) {
        this(context, null, listener);
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        listener.onProcessStarted(context);
        listener.onDoProcess(context, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessDone(context);
                listener.onProcessDone(context, data);
            }
        });
    }
}
