/*
 * Runs two gamification controllers under Robolectric against a BackendServer started fresh for
 * each test. Its URL is put into the app.setting.server_url system property before the test and
 * removed after it. Each test hands a listener to a controller and drives the main looper until
 * either points or an error arrives. One test logs in first and expects a success model. The other
 * stores a user id with an unknown session key and expects the service's ended-session message.
 */
package com.calvitor.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getuserpoints.GetUserPoints;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManagerTest;
import com.zalmefen.yahalah.AppClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import backend.BackendServer;

/**
 * The gamification controllers against the backend stand-in, for a member logged in through the
 * app's login call: points arrive as a model, an ended session as the service's message.
 */
@RunWith(RobolectricTestRunner.class)
public class GamificationControllersTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The URL is read back from server.url() instead of being fixed, because start(0) leaves
        // the port to the server.
        server = BackendServer.start(0);
        System.setProperty("app.setting.server_url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // The property is cleared so that a later test cannot reach a server that has already
        // stopped.
        System.clearProperty("app.setting.server_url");
    }

    private static class Result extends UserActionsListener {
        GetUserPoints points;
        String error;

        @Override
        public void onCompleted(GetUserPoints response) {
            points = response;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    private static void waitFor(Result result) throws InterruptedException {
        // Tries at most 500 rounds of one looper idle plus a 10 ms sleep, roughly 5 s. It returns
        // quietly on timeout, so the assertions that follow report the failure.
        for (int i = 0; i < 500 && result.points == null && result.error == null; i++) {
            // Callbacks posted to the main looper run only when it is idled here; without this the
            // result fields would never fill.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void userPointsArriveForTheStoredSession() throws Exception {
        ApisRequestManagerTest.logIn(Robolectric.buildActivity(Activity.class).setup().get());
        Result result = new Result();
        GetUserPointsController.getSingletonInstance().getUserPoints("en", result);
        waitFor(result);
        // The error text is the assertion message, so a failed call shows the service's reason
        // instead of a bare null.
        assertNotNull(result.error, result.points);
        assertEquals("true", result.points.getSuccess());
        assertTrue(result.points.getData().has("points"));
    }

    @Test
    public void endedSessionGivesTheServiceMessage() throws Exception {
        LoginUserInfo.setValueForKey(AppClass.getContext(), "user_id", "1");
        LoginUserInfo.setValueForKey(AppClass.getContext(), "user_session_key", "no-such-session");
        Result result = new Result();
        // This listener overrides only onError and writes into result.error so that waitFor can
        // see it; result.points stays null.
        UserLatestEarnbadgeLevelController.getSingletonInstance().getUserLatestEarnbadgeLevel("en", new UserActionsListener() {
            @Override
            public void onError(String message) {
                result.error = message;
            }
        });
        waitFor(result);
        assertEquals("Your session has ended.", result.error);
    }
}
