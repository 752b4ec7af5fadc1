package com.zalmefen.connect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalmefen.yahalah.AppClass;

import java.util.ArrayList;
import java.util.List;

/**
 * One connectivity receiver for the whole app. Screens add a listener and are told each time the
 * connection changes; the receiver is registered with the first listener and unregistered once
 * none is left.
 */
public class InternetConnectionListener extends BroadcastReceiver {
    private static final List<OnInternetConnectionListener> listeners = new ArrayList<>();
    private static InternetConnectionListener receiver;
    private static Context registeredContext;

    public interface OnInternetConnectionListener {
        void onConnectionChanged();
    }

    public static synchronized void addInternetReceiver(OnInternetConnectionListener listener) {
        // Listeners and the receiver belong to one application instance; a new one starts afresh.
        if (registeredContext != AppClass.getContext()) {
            listeners.clear();
            receiver = null;
        }
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
        if (receiver == null) {
            receiver = new InternetConnectionListener();
            registeredContext = AppClass.getContext();
            registeredContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeReceiver(OnInternetConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unregisters the receiver only when no screen listens any more, so one screen closing does
     * not silence another.
     */
    public static synchronized void unregisterReceiver() {
        if (receiver != null && listeners.isEmpty()) {
            try {
                registeredContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<OnInternetConnectionListener> current;
        synchronized (InternetConnectionListener.class) {
            current = new ArrayList<>(listeners);
        }
        for (OnInternetConnectionListener listener : current)
            listener.onConnectionChanged();
    }
}
