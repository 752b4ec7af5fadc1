package com.zalmefen.connect.utils;

import android.content.Context;

/**
 * Steps of a ThreadHandlers run; each does nothing unless overridden.
 */
public class OnThreadHandlerListener {
    /** On the main thread, before onProcessDone. */
    public void onProcessStarted(Context context) {
    }

    /** On the worker thread. */
    public void onDoProcess(Context context, Object data) {
    }

    /** On the main thread, after onDoProcess. */
    public void onProcessDone(Context context) {
    }

    /** On the main thread, after onDoProcess, with the thread's data. */
    public void onProcessDone(Context context, Object data) {
    }
}
