package com.zalmefen.yahalah;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.getaways.GetAways;

import java.util.Locale;
import java.util.UUID;

/**
 * The application: holds the app context and the shared Volley queue, applies the chosen
 * language and sets up the libraries the screens use.
 */
public class AppClass extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        GetAways.setContext(context);
        setLanguage();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized RequestQueue getVolleyRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /** Applies the stored app language to the app's resources. */
    @SuppressWarnings("deprecation")
    public static void setLanguage() {
        Locale locale = new Locale(AppPreferences.getSystemLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Applies the stored language again when the resources have fallen back to another one. */
    @SuppressWarnings("deprecation")
    public static void checkSystemLanguage() {
        Locale current = context.getResources().getConfiguration().locale;
        if (current == null || !current.getLanguage().equals(AppPreferences.getSystemLanguage(context))) {
            setLanguage();
        }
    }

    /** Starts a new analytics session: a new session id and event sequence from 0. */
    public static void updateAnalyticsSession() {
        AppPreferences.setValueForKey(context, "analytics_session_id", UUID.randomUUID().toString());
        AppPreferences.setValueForKey(context, "analytics_sequence_no", 0L);
    }
}
