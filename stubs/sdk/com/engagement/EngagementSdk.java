// Stand-in for the engagement SDK ("Hermes"), which no package registry serves. It keeps the
// application context and the activity in front, and sends the user's registration, updates,
// push token and logout as JSON to the engagement endpoints of the backend stand-in
// (initialize's baseUrl, the app's engagement_url setting). Replies reach the listener on the
// main thread.
package com.engagement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.engagement.interfaces.UserActionsListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run one at a time, in the order they are made, on a single worker thread, after onStart
 * is called on the caller's thread. registerEngagementUser stores the user_id that logout, token
 * and feed calls later read, and sdkLogOut puts that id into its body before clearing it. A
 * request made before initialize reports an error and makes no network call.
 */
public class EngagementSdk {

    private static EngagementSdk instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String baseUrl;
    private Activity activeActivity;
    private String userId;

    public static synchronized EngagementSdk getSingletonInstance() {
        if (instance == null) {
            instance = new EngagementSdk();
        }
        return instance;
    }

    /** Called once from the Application; baseUrl ends with '/'. */
    public static void initialize(Application application, String baseUrl) {
        final EngagementSdk sdk = getSingletonInstance();
        sdk.context = application.getApplicationContext();
        sdk.baseUrl = baseUrl;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sdk.activeActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sdk.activeActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sdk.activeActivity == activity) {
                    sdk.activeActivity = null;
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Activity getActiveActivity() {
        return activeActivity;
    }

    public String getUserId() {
        return userId;
    }

    /** user holds at least "user_id"; data is sent along with it. */
    public void registerEngagementUser(JSONObject user, JSONObject data, final UserActionsListener listener) throws JSONException {
        JSONObject body = new JSONObject(user.toString());
        body.put("data", data);
        userId = user.optString("user_id", null);
        request("register_user", body, listener);
    }

    public void sdkLogOut(String fcmToken, UserActionsListener listener) throws JSONException {
        JSONObject body = new JSONObject().put("user_id", userId).put("token", fcmToken);
        userId = null;
        request("logout", body, listener);
    }

    /** GET when body is null, else POST of the JSON body; the reply must be a JSON object. */
    public void request(final String path, final JSONObject body, final UserActionsListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (baseUrl == null) {
            deliver(listener, null, "engagement sdk not initialised");
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    String text = bytes.toString("UTF-8");
                    connection.disconnect();
                    if (code < 400) {
                        deliver(listener, new JSONObject(text), null);
                    } else {
                        deliver(listener, null, text.isEmpty() ? "HTTP " + code : text);
                    }
                } catch (Exception e) {
                    deliver(listener, null, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void deliver(final UserActionsListener listener, final JSONObject result, final String error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onCompleted(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
