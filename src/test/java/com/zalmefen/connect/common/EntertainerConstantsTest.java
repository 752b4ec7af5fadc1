/*
 * Fills in a session, a deep-link key and stored branch data, then logs out from an activity and
 * checks that each is cleared at once. It then advances the main looper's clock so that the
 * delayed start of the landing screen runs and the activity finishes.
 */
package com.zalmefen.connect.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.ActivityLanding;
import com.zalmefen.yahalah.AppClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Logout from a screen: the session, the deep-link key and the stored branch data are cleared,
 * and after the short delay the landing screen starts and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainerConstantsTest {

    @Test
    public void logoutClearsTheSessionAndReturnsToLanding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user id stored here is what the later null check proves was removed.
        LoginUserInfo.processSessionInfo(new JSONObject("{\"user_id\":\"7\",\"session_token\":\"t\"}"), activity);
        LoginUserInfo.setValueForKey(activity, "DEEPLINK_VIP_KEY", "111222333");
        AppPreferences.setValueForKey(activity, "branch_info_json", "{}");

        // The clearing happens synchronously, so the three checks below need no looper idling.
        EntertainerConstants.logOutUser(activity);
        assertNull(LoginUserInfo.getUserID(AppClass.getContext()));
        assertNull(LoginUserInfo.getValueForKey(activity, "DEEPLINK_VIP_KEY"));
        assertNull(AppPreferences.getValueForKey(activity, "branch_info_json"));

        // The landing start is posted with a delay; idling 3 seconds of looper time runs it, and
        // checking before this would find no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActivityLanding.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
