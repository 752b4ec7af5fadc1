/*
 * Static entry points take the application context from AppClass and route through a lazily
 * created singleton, whose instance methods check WLAppConfigurations.IS_APPBOY_ENABLED on every
 * call. The user and location events also return early when no user id is stored, so they send
 * nothing before login.
 */
package com.zalmefen.connect.appboy;

import android.content.Context;

import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.AppClass;

/**
 * Hands the app's engagement events and user data to the Appboy SDK; does nothing while
 * WLAppConfigurations.IS_APPBOY_ENABLED is off.
 */
public class AppBoyController {
    private static AppBoyController instance;

    /**
     * Synchronized so two threads making the first call still get one instance; the object holds
     * no state of its own.
     */
    public static synchronized AppBoyController getSingletonInstance() {
        if (instance == null) {
            instance = new AppBoyController();
        }
        return instance;
    }

    public static void sendCustomEvent(String eventName) {
        getSingletonInstance().sendCustomEvent(AppClass.getContext(), eventName);
    }

    public void sendCustomEvent(Context context, String eventName) {
        if (WLAppConfigurations.IS_APPBOY_ENABLED)
            Appboy.getInstance(context).logCustomEvent(eventName);
    }

    public void sendCustomEvent(AppboyProperties properties, Context context, String eventName) {
        if (WLAppConfigurations.IS_APPBOY_ENABLED)
            Appboy.getInstance(context).logCustomEvent(eventName, properties);
    }

    /** Sends the logged-in user's details ("register user" or "update user"). */
    public static void registerUpdateAppBoyUser(boolean isUpdate) {
        Context context = AppClass.getContext();
        // Both the flag and a stored user id are needed; the flag is checked again inside
        // sendCustomEvent.
        if (!WLAppConfigurations.IS_APPBOY_ENABLED || LoginUserInfo.getUserID(context) == null)
            return;
        AppboyProperties properties = new AppboyProperties()
                .addProperty("user_id", LoginUserInfo.getUserID(context))
                .addProperty("email", LoginUserInfo.getUserEmail(context))
                .addProperty("first_name", LoginUserInfo.getFirstName(context))
                .addProperty("last_name", LoginUserInfo.getLastName(context))
                .addProperty("member_type", LoginUserInfo.getMemberType(context));
        // true sends "update user" and false sends "register user", each with the same five
        // properties.
        getSingletonInstance().sendCustomEvent(properties, context, isUpdate ? "update user" : "register user");
    }

    /** Sends the user's selected location. */
    public static void updateLocation() {
        Context context = AppClass.getContext();
        if (!WLAppConfigurations.IS_APPBOY_ENABLED || LoginUserInfo.getUserID(context) == null)
            return;
        // Location id and name come back as empty strings when none is stored for this user, so
        // the properties are then empty rather than absent.
        getSingletonInstance().sendCustomEvent(new AppboyProperties()
                .addProperty("location_id", LoginUserInfo.getUserLocationID(context))
                .addProperty("location_name", LoginUserInfo.getUserLocationName(context)), context, "location changed");
    }

    /** Refreshes the Appboy news feed (cards). */
    public static void appBoySynceData() {
        // Unlike the user events, this needs no logged-in user.
        if (WLAppConfigurations.IS_APPBOY_ENABLED)
            Appboy.getInstance(AppClass.getContext()).requestFeedRefresh();
    }
}
