/*
 * Runs the app's request calls end to end against a local backend, started on a free port for each
 * test, whose URL is passed through a system property. Each call gets an Outcome listener, and
 * await idles the main looper until some callback has filled one of its fields. logIn is public
 * and static, so other tests can reuse the same session setup. Tests that need a session log in
 * first; the ended-session test then overwrites the stored token so the next call is refused.
 */
package com.zalmefen.connect.comunicationutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.VolleyError;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The request layer against the backend stand-in: a login stores the session, a wrong password
 * comes back as the server's message, a signed-up member logs in with that password only, an encrypted outlets call is read by the server and paged,
 * the profile thread refreshes the stored profile, and an ended session (403) logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class ApisRequestManagerTest {
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // Port 0 asks for any free port; the app reads the chosen URL from the property, which
        // tearDown clears.
        server = BackendServer.start(0);
        System.setProperty("app.setting.server_url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.setting.server_url");
    }

    /** Records what reaches the listener. */
    public static class Outcome extends VolleyRequestListener {
        /**
         * Set by the typed callback, for example a ModelLoginResponse or a ModelOutletsApiResult,
         * which the tests cast.
         */
        Object response;
        /**
         * Set by the plain-string callback; the sign-up test prints it when no typed reply came.
         */
        String text;
        ModelErrorResponce errorResponce;
        /**
         * A transport or HTTP error; for a 403 its networkResponse holds the status code.
         */
        VolleyError error;

        @Override
        public void requestCompleted(Object response) {
            this.response = response;
        }

        @Override
        public void requestCompleted(String response) {
            text = response;
        }

        @Override
        public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
            this.errorResponce = errorResponce;
        }

        @Override
        public void requestEndedWithError(VolleyError error) {
            this.error = error;
        }

        /**
         * Returns as soon as any of the four fields is set, or after 500 rounds of 10 ms, about 5
         * seconds. Idling the main looper each round lets Volley's callbacks, which are delivered
         * there, run. On a timeout all fields may still be null.
         */
        public Outcome await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && text == null && errorResponce == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private void logIn() throws InterruptedException {
        logIn(activity);
    }

    /** Logs the seeded member in through the app's login call and stores the session, as the login screen does. */
    public static void logIn(Activity activity) throws InterruptedException {
        // A device has an ANDROID_ID; the login sends it as device_uid and device_key.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Outcome login = new Outcome();
        ApisRequestManager.doDirectLoginCall(activity, "sam@stand-in.example", "password1", null, login);
        ModelLoginResponse reply = (ModelLoginResponse) login.await().response;
        assertNotNull(reply);
        // Stores the reply's session data as a real login would; later calls read the token from
        // there.
        LoginUserInfo.processSessionInfo(reply.getData(), activity);
    }

    @Test
    public void loginStoresTheSessionAndAWrongPasswordIsRefused() throws Exception {
        logIn();
        assertEquals("1", LoginUserInfo.getUserID(activity));
        assertNotNull(LoginUserInfo.getSessionToken(activity));

        Outcome wrong = new Outcome();
        ApisRequestManager.doDirectLoginCall(activity, "sam@stand-in.example", "nope", null, wrong);
        ModelLoginResponse reply = (ModelLoginResponse) wrong.await().response;
        // A wrong password still arrives through requestCompleted as a typed reply with 401 and
        // the server's message, not as a VolleyError.
        assertEquals(401, reply.getHttp_response());
        assertEquals("The email or password is not correct.", reply.getMessage());
    }

    /**
     * Like logIn, but returns the reply without storing a session, so one test can try several
     * passwords.
     */
    private ModelLoginResponse logInAs(String email, String password) throws InterruptedException {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Outcome login = new Outcome();
        ApisRequestManager.doDirectLoginCall(activity, email, password, null, login);
        return (ModelLoginResponse) login.await().response;
    }

    @Test
    public void signedUpMemberLogsInWithThatPasswordOnly() throws Exception {
        Outcome signUp = new Outcome();
        // set again just before use: after some earlier tests the value set in setUp was found reset here
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Only the email, password and two names are given; the other optional fields are null.
        ApisRequestManager.doSignup(activity, "new.member@stand-in.example", "secret12", "New", "Member", null, null, null,
                null, null, null, null, signUp);
        ModelLoginResponse created = (ModelLoginResponse) signUp.await().response;
        // If no typed reply came, the failure message shows what the error and text callbacks got.
        assertNotNull(signUp.error + " " + signUp.text, created);
        assertEquals(200, created.getHttp_response());
        String userId = created.getData().getUser_id();
        assertTrue(userId.length() > 0);

        // The new password logs in as the same user id; changing one character gets 401.
        assertEquals(userId, logInAs("new.member@stand-in.example", "secret12").getData().getUser_id());
        assertEquals(401, logInAs("new.member@stand-in.example", "secret13").getHttp_response());
    }

    @Test
    public void encryptedOutletsSearchIsPaged() throws Exception {
        logIn();
        Outcome first = new Outcome();
        // The two calls differ only in the last argument, 0 then 5; with a page size of 5, the
        // second page starts with a different outlet.
        ApisRequestManager.hitSearchOutletsApiV6(activity, "t", null, null, null, "", "5", "0", first);
        ModelOutletsApiResult page1 = (ModelOutletsApiResult) first.await().response;
        assertNotNull(page1);
        // The first page holds exactly the 5 outlets asked for.
        assertEquals(5, page1.getData().getOutlets().size());

        Outcome second = new Outcome();
        ApisRequestManager.hitSearchOutletsApiV6(activity, "t", null, null, null, "", "5", "5", second);
        ModelOutletsApiResult page2 = (ModelOutletsApiResult) second.await().response;
        assertTrue(page2.getData().getOutlets().get(0).getId() != page1.getData().getOutlets().get(0).getId());
    }

    @Test
    public void profileThreadRefreshesTheStoredProfile() throws Exception {
        logIn();
        // A stale first name makes the refresh visible; the thread must replace it with the
        // server's value.
        LoginUserInfo.setValueForKey(activity, "user_first_name", "Old");
        final boolean[] done = {false};
        new ThreadUserProfileUpdate(AppClass.getContext(), new OnThreadHandlerListener() {
            @Override
            public void onProcessDone(Context context) {
                done[0] = true;
            }
        }).start();
        // The same polling of about 5 seconds as Outcome.await, ended by onProcessDone.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Sam", LoginUserInfo.getFirstName(activity));
    }

    @Test
    public void endedSessionLogsTheUserOut() throws Exception {
        logIn();
        // Both the common request parameters and the session key are overwritten with a token the
        // server does not know, so the next call is refused.
        LoginUserInfo.setValueForKey(activity, "common_apis_params", "{\"session_token\":\"ended\",\"__i\":\"1\"}");
        LoginUserInfo.setValueForKey(activity, "user_session_key", "ended");
        Outcome outcome = new Outcome();
        // This call takes no activity and reads the stored session parameters.
        ApisRequestManager.hitLoadPlayerInfoApi(outcome);
        outcome.await();
        assertNotNull(outcome.error);
        // The refusal comes through requestEndedWithError with status 403.
        assertEquals(403, outcome.error.networkResponse.statusCode);
        // Besides reporting the error, the 403 clears the stored user id, checked here through the
        // application context.
        assertNull(LoginUserInfo.getUserID(AppClass.getContext()));
    }
}
