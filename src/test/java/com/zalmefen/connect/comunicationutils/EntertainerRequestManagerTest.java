/*
 * Runs a configuration request whose online base URL points at a loopback port with no listener,
 * and checks that it still returns a parsed configuration and turns on the shared static redirect
 * flag. System properties and that flag are global to the JVM, so tearDown resets them after each
 * test.
 */
package com.zalmefen.connect.comunicationutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.models.ModelConfigApiResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * When the online server can't be reached, the request is sent again to the offline base and
 * later links use that base until the redirect window ends.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainerRequestManagerTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        // The flag is static, so leaving it true would make the opening assertFalse of any later
        // test in the same JVM fail.
        EntertainerConstants.is_redirect_active = false;
        // Clearing both properties keeps later tests from reading this server's URL or the
        // unreachable online base.
        System.clearProperty("app.setting.server_url");
        System.clearProperty("app.setting.base_url_online");
    }

    @Test
    public void unreachableServerRedirectsToTheOfflineBase() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("app.setting.server_url", server.url());
        // Port 1 on the loopback address normally has no listener, so the online call fails to
        // connect and the request has to go to the offline base.
        System.setProperty("app.setting.base_url_online", "http://127.0.0.1:1");
        // The flag must start off; otherwise the final assertion would prove nothing.
        assertFalse(EntertainerConstants.is_redirect_active);

        ApisRequestManagerTest.Outcome outcome = new ApisRequestManagerTest.Outcome();
        ApisRequestManager.hitCheckCongiguration(outcome);
        assertNotNull(outcome.await().response);
        // The answer must be a parsed configuration, which shows the resent request succeeded and
        // not merely that some response came back.
        assertTrue(outcome.response instanceof ModelConfigApiResult);
        assertTrue(EntertainerConstants.is_redirect_active);
    }
}
