package com.zalmefen.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engagement.EngagementSdk;
import com.google.android.libraries.places.api.Places;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.ActivityOnlineDeliveryOutlets;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import io.branch.referral.Branch;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import backend.BackendServer;

/**
 * Test support for flows that run against the backend stand-in: waits (in app time) for the app's
 * replies, follows the activities it starts and reads the message of the dialog it shows.
 */
public final class AppFlow {

    /** The tests' further data for the next stand-in that starts (withPaidMembers), else null. */
    private static String extraData;

    private AppFlow() {
    }

    /**
     * Starts the backend stand-in on a free port and points the app's settings at it. The device
     * gets an ANDROID_ID as a phone has one (the app sends it with every request).
     */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start(0, extraData);
        System.setProperty("app.setting.server_url", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7b0c9d2f4e61");
        pointSdksAt(server);
        return server;
    }

    /**
     * The SDKs that the app set up from its settings when it was created, which in a test comes before the stand-in
     * starts (the engagement SDK's and the Places client's addresses and Branch's link service), are pointed at the
     * stand-in as those settings would; the device trusts the stand-in's certificate.
     */
    public static void pointSdksAt(BackendServer server) {
        System.setProperty("app.setting.branch_url", server.branchUrl());
        CLibController settings = CLibController.getInstance();
        EngagementSdk.initialize(RuntimeEnvironment.getApplication(), settings.getSetting("engagement_url"));
        Places.initialize(RuntimeEnvironment.getApplication(), settings.getSetting("places_url"));
        Branch.setAPIUrl(settings.getSetting("branch_url"));
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.tls().getSocketFactory());
    }

    /**
     * Starts the stand-in with the tests' own data file (from the test class path), in which the seeded members own a product: a paid
     * member is set up among the tests alone (the stand-in's own data and its buy page make none).
     */
    public static <T> T withPaidMembers(Callable<T> start) throws Exception {
        try (InputStream in = AppFlow.class.getResourceAsStream("/backend/paid-members.json")) {
            extraData = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        try {
            return start.call();
        } finally {
            extraData = null;
        }
    }

    /**
     * Starts the stand-in and signs its seeded member sam in as the sign-in screen stores a login (orders 4001
     * and 4002 delivered at outlet 161 of merchant 16, 4003 live); orders keep their state until a test moves them on.
     */
    public static BackendServer startSignedIn() throws Exception {
        BackendServer server = startBackend();
        System.setProperty("backend.order_step_seconds", "1000");
        signIn(server.url(), "sam@stand-in.example", "password1");
        return server;
    }

    public static void stopBackend(BackendServer server) {
        server.stop();
        System.clearProperty("app.setting.server_url");
        System.clearProperty("backend.order_step_seconds");
        System.clearProperty("backend.order_status_refresh_interval");
        System.clearProperty("app.setting.branch_url");
    }

    /** Runs the main looper (timers and network replies) until the value is there, at most 10 s. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 1000; i++) {
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived in time");
    }

    /** Runs the main looper, its clock standing still, until the condition holds (at most about 20 s); returns whether it did. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The next activity the app starts, from any screen. */
    public static Intent nextStarted() throws Exception {
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the activity of the intent as the system would and brings it up to resumed. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) throws Exception {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The delivery listing, as home's delivery tile opens it. */
    public static <A extends Activity> A openDeliveryListing() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> tileParams = new HashMap<>();
        tileParams.put("is_delivery", "1");
        ActivityOnlineDeliveryOutlets.startActivity(home, "Delivery", tileParams, "Order In", null);
        return open(nextStarted());
    }

    /** Stores the merchant among the signed-in member's favourites on the device. */
    public static void favouriteOnDevice(long merchantId) {
        Context app = RuntimeEnvironment.getApplication();
        EntertainerDatabaseHandler.intialiseDBObject(app);
        ModelFavouriteInfo favourite = new ModelFavouriteInfo();
        favourite.setUser_id(Long.valueOf(LoginUserInfo.getUserID(app)));
        favourite.setMerchent_id(merchantId);
        EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favourite);
    }

    /** Whether the list's rows fill its height. */
    public static boolean filled(RecyclerView list) {
        return list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).getBottom() >= list.getHeight();
    }

    /** Whether the last outlet row on screen shows the favourite flag. */
    public static boolean lastRowFlagged(RecyclerView list) {
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        ImageView flag = rows.findViewByPosition(rows.findLastVisibleItemPosition()).findViewById(R.id.imageview_row_indicator);
        return flag.getDrawable() != null && shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.favourite_indicator;
    }

    /** Lays the list out on a tall screen, so that its rows are bound and can be found by position. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The message of the latest common dialog once one is showing with a message. */
    public static String dialogMessage() throws Exception {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_dialog_message);
            return message == null ? null : message.getText().toString();
        });
    }

    /** Posts a form straight to the backend stand-in (set-up outside the app) and returns its reply. */
    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Signs the member in at the stand-in and stores the session as the sign-in screen does; returns the token. */
    public static String signIn(String serverUrl, String email, String password) throws Exception {
        JSONObject data = post(serverUrl + "/api/v5/sessions", "email=" + email.replace("@", "%40") + "&password=" + password).getJSONObject("data");
        LoginUserInfo.processSessionInfo(data, AppClass.getContext());
        return data.getString("session_token");
    }
}
