package com.zalmefen.connect.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.yahalah.AppClass;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Test helper: the backend stand-in with its seeded member sam logged in as the app stores a login
 * (orders 4001 and 4002 delivered at outlet 161 of merchant 16, 4003 live since the server started).
 */
public final class OrdersBackend {
    final BackendServer server = BackendServer.start(0);

    public OrdersBackend() throws Exception {
        System.setProperty("app.setting.server_url", server.url());
        // Orders keep their state until a test moves them on.
        System.setProperty("backend.order_step_seconds", "1000");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v5/sessions").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("email=sam%40stand-in.example&password=password1".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            LoginUserInfo.processSessionInfo(reply.getJSONObject("data"), AppClass.getContext());
        }
    }

    public void stop() {
        server.stop();
        System.clearProperty("app.setting.server_url");
        System.clearProperty("backend.order_step_seconds");
        System.clearProperty("backend.order_status_refresh_interval");
    }

    /** Runs the main looper until the condition holds (at most about 20 s); returns whether it did. */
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
}
