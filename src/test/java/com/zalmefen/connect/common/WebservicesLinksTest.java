/*
 * Sets the server URL system property and checks the links built from it, first on the normal API
 * paths and then with the redirect flag on, where the login link moves under the offline path.
 */
package com.zalmefen.connect.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links are built from this machine's settings: the online base with its bundles, and the
 * offline base while the redirect is active.
 */
@RunWith(RobolectricTestRunner.class)
public class WebservicesLinksTest {

    /**
     * The redirect flag and the property are both shared static state, so they are reset after
     * each test to keep other tests on the normal base.
     */
    @After
    public void tearDown() {
        EntertainerConstants.is_redirect_active = false;
        System.clearProperty("app.setting.server_url");
    }

    @Test
    public void baseFollowsSettingsAndRedirect() {
        // Port 9 is never contacted; only the text of the links is checked.
        System.setProperty("app.setting.server_url", "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/api/v5/sessions", WebservicesLinks.getLoginLink());
        assertEquals("http://127.0.0.1:9/api/v6", WebservicesLinks.getCompleteAPIURLV6());
        assertEquals("http://127.0.0.1:9/py", WebservicesLinks.getCompletePYAPIURL());
        assertEquals("http://127.0.0.1:9/api/v5/outlets", WebservicesLinks.getOutletsPHPLink());

        EntertainerConstants.is_redirect_active = true;
        // With the redirect on, /api/v5 in the login link is replaced by /offline.
        assertEquals("http://127.0.0.1:9/offline/sessions", WebservicesLinks.getLoginLink());
    }
}
