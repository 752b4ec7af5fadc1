/*
 * Covers two prompts, the demographics form and the rate-the-app dialog. The first test signs a
 * member in against a local backend, turns the form on for listed screens, fills it in and submits
 * it, then spins the main looper until the listener reports verification. The second test moves
 * the stored last prompt time back and checks that the rate dialog appears only once that time is
 * more than two days ago.
 */
package com.zalmefen.connect.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.zalmefen.connect.comunicationutils.ApisRequestManagerTest;
import com.zalmefen.connect.dialoges.DialogDemographicsInfo;
import com.zalmefen.connect.dialoges.DialogRateEntertainer;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The shared prompts: the demographics form shows only on the screens the configuration lists and
 * its answers, once the server takes them, verify the member; the rate prompt waits two whole days.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainerStaticMethodsTest {

    @Test
    public void demographicsFormOnListedScreensVerifiesTheMember() throws Exception {
        // Port 0 lets the system choose a free port; the app reads the base URL from the system
        // property, which the finally block clears.
        BackendServer server = BackendServer.start(0);
        System.setProperty("app.setting.server_url", server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The submit call needs a stored session, so the member logs in first.
            ApisRequestManagerTest.logIn(activity);
            LoginUserInfo.setVerificationState("0");
            AppPreferences.setValueForKey(activity, "demographics_is_active", "1");
            // A comma-separated list of screen keys; home_screen is not in it, so the first call
            // below returns false and opens nothing.
            AppPreferences.setValueForKey(activity, "demographics_screen_locations", "pre_redemption,getaways");
            // A one-element array, so the anonymous listener can set the flag that the loop reads.
            final boolean[] verified = {false};
            DemographicVerificationListener listener = new DemographicVerificationListener() {
                @Override
                public void onDemographicVerified() {
                    verified[0] = true;
                }

                @Override
                public void onDemographicVerificationCanceled() {
                }
            };

            // Checked before the listed screen, so getLatestDialog below can only be the form that
            // the second call opened.
            assertFalse(EntertainerStaticMethods.isDemoGraphicsDialogShow(activity, "home_screen", listener));
            assertTrue(EntertainerStaticMethods.isDemoGraphicsDialogShow(activity, "pre_redemption", listener));
            Dialog form = ShadowDialog.getLatestDialog();
            assertTrue(form instanceof DialogDemographicsInfo);
            ((EditText) form.findViewById(R.id.et_demographics_dob)).setText("01/02/1990");
            ((EditText) form.findViewById(R.id.et_demographics_nationality)).setText("HL");
            ((EditText) form.findViewById(R.id.et_demographics_gender)).setText("male");
            // Submitting sends the answers to the server; verification is reported only after it
            // replies.
            form.findViewById(R.id.btn_demographics_submit).performClick();
            // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each time so the
            // posted reply can reach the listener.
            for (int i = 0; i < 500 && !verified[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(verified[0]);
            // Once the server accepts the answers, the stored flag reads "1".
            assertEquals("1", LoginUserInfo.getIsDemographicsVerified(activity));
        } finally {
            server.stop();
            System.clearProperty("app.setting.server_url");
        }
    }

    @Test
    public void ratePromptWaitsTwoWholeDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no last_date_time stored, no prompt opens.
        EntertainerStaticMethods.checkIfUserRatedApp(activity);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // 47 hours is one short of two days.
        long fortySevenHours = 47L * 60 * 60 * 1000;
        AppPreferences.setValueForKey(activity, "last_date_time", String.valueOf(System.currentTimeMillis() - fortySevenHours));
        EntertainerStaticMethods.checkIfUserRatedApp(activity);
        // 47 hours ago is under 48 hours, so there is still no prompt.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // Twice 47 is 94 hours ago, past the 48-hour mark, so the rate dialog opens.
        AppPreferences.setValueForKey(activity, "last_date_time", String.valueOf(System.currentTimeMillis() - 2 * fortySevenHours));
        EntertainerStaticMethods.checkIfUserRatedApp(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRateEntertainer);
    }
}
