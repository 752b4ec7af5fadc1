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
import com.engagement.EngagementSdk;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.controller.ControllerUpdateOrder;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.getaways.GetAways;

import io.branch.referral.Branch;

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
        setLanguage();
        setUpSdks();
        // A basket left open with an order being edited is cancelled once its idle time is over,
        // also across restarts.
        if (LoginUserInfo.getUserID(this) != null) {
            ControllerUpdateOrder.getInstance().startOrderCancellation();
        }
    }

    /**
     * Starts the libraries the screens use, with this machine's settings. One that can't start
     * here is logged and left out; the app's own code around it then fails as it is written to.
     */
    private void setUpSdks() {
        CLibController settings = CLibController.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        GetAways.setContext(context);
        EngagementSdk.initialize(this, settings.getSetting("engagement_url"));
        Places.initialize(this, settings.getSetting("places_url"));
        GTMController.setupGTM(this);
        Branch.setAPIUrl(settings.getSetting("branch_url"));
        Branch.getAutoInstance(this, settings.getSetting("branch_key"));
        try {
            Fresco.initialize(this);
        } catch (Throwable e) {
            ELog.logError("AppClass", "fresco not started: " + e);
        }
        try {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(settings.getSetting("firebase_app_id"))
                    .setApiKey(settings.getSetting("firebase_api_key"))
                    .setProjectId(settings.getSetting("firebase_project_id")).build());
        } catch (Throwable e) {
            ELog.logError("AppClass", "firebase not started: " + e);
        }
        try {
            FacebookSdk.setApplicationId(settings.getSetting("facebook_app_id"));
            FacebookSdk.setClientToken(settings.getSetting("facebook_client_token"));
            FacebookSdk.sdkInitialize(this);
        } catch (Throwable e) {
            ELog.logError("AppClass", "fb not started: " + e);
        }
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
