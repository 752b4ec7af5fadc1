/*
 * Places a listener's onDoProcess, run on this thread, between two posts to the main looper:
 * onProcessStarted before it and both onProcessDone forms after it. A null listener makes the
 * thread end at once.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a listener's work on a background thread; its start and end are reported on the main thread.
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
        // Both posts go to the same main-thread queue, so onProcessStarted runs before the done
        // calls, although it may still be waiting while onDoProcess already runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessStarted(context);
            }
        });
        listener.onDoProcess(context, data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The form without data comes first, then the one given the same data object that
                // onDoProcess received.
                listener.onProcessDone(context);
                listener.onProcessDone(context, data);
            }
        });
    }
}
