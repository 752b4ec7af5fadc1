package com.zalmefen.connect.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalmefen.yahalah.AppClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The session the app keeps from a login reply: identity, location (per user), the common
 * parameters echoed on every call, and logout clearing all of it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUserInfoTest {

    @Test
    public void loginReplyIsStoredAndLogoutClearsIt() throws Exception {
        Context context = AppClass.getContext();
        JSONObject data = new JSONObject("{\"user_id\":\"7\",\"session_token\":\"t-7\",\"email\":\"a@b.example\","
                + "\"firstname\":\"Ana\",\"lastname\":\"Bell\",\"member_type\":\"2\",\"currency\":\"AED\","
                + "\"location_id\":\"3\",\"location_name\":\"Old Town\",\"date_of_birth\":\"05/03/1990\","
                + "\"common_apis_params\":{\"session_token\":\"t-7\",\"__i\":\"7\",\"__sid\":\"0\"}}");
        LoginUserInfo.processSessionInfo(data, context);

        assertEquals("7", LoginUserInfo.getUserID(context));
        assertEquals("t-7", LoginUserInfo.getSessionToken(context));
        assertEquals("Ana Bell", LoginUserInfo.getUserName(context));
        assertEquals("05/03/1990", LoginUserInfo.getDOB(context));
        assertEquals("3", LoginUserInfo.getUserLocationID(context));
        assertEquals("Old Town", LoginUserInfo.getValueForKey(context, "loc_name_7", ""));
        Map<String, String> common = LoginUserInfo.getCommonApisParams(context);
        assertEquals(3, common.size());
        assertEquals("7", common.get("__i"));
        assertEquals("0", LoginUserInfo.getIsDemographicsVerified(context));

        LoginUserInfo.logOutUser(context);
        assertNull(LoginUserInfo.getUserID(context));
        assertNull(LoginUserInfo.getSessionToken(context));
        assertTrue(LoginUserInfo.getCommonApisParams(context).isEmpty());
        assertEquals("", LoginUserInfo.getUserLocationID(context));
    }

    @Test
    public void replyWithoutUserIdStoresNothing() throws Exception {
        Context context = AppClass.getContext();
        LoginUserInfo.processSessionInfo(new JSONObject("{\"user_id\":\"\",\"registration_required\":true,\"session_token\":\"x\"}"), context);
        assertNull(LoginUserInfo.getUserID(context));
        assertNull(LoginUserInfo.getSessionToken(context));
    }
}
