/*
 * Logs analytics events and reads them back from the shared preferences queue to check their
 * fields, how the sequence number moves within a session, its reset on a new session, and that
 * nothing is added while analytics is off. The checks depend on call order: three events, a new
 * session, one event, then the off switch.
 */
package com.zalmefen.connect.analyticshandlers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events carry the screen, action, the caller's extra fields and the session's sequence number,
 * which only counting events move on; a new session starts again from 0; nothing is logged while
 * analytics is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventJsonHandlerTest {

    /**
     * Events are stored as a JSON array string under "events"; an empty queue reads as "[]".
     */
    private static JSONArray queued(Context context) throws Exception {
        return new JSONArray(context.getSharedPreferences("entertainer_analytics_events", Context.MODE_PRIVATE)
                .getString("events", "[]"));
    }

    @Test
    public void eventsCarryScreenExtrasAndSequence() throws Exception {
        Context context = AppClass.getContext();
        // Starting a session first fixes the session id that the first three events must share and
        // makes numbering start at 0.
        AppClass.updateAnalyticsSession();
        AnalyticsEventJsonHandler.logEvent(context, "Merchant Detail", "click_call", "{\"merchant_id\":\"11\"}", true);
        AnalyticsEventJsonHandler.logEvent(context, "Merchant Detail", "open", false);
        AnalyticsEventJsonHandler.logEvent(context, "Preferences", "logout_click", false, null);

        JSONArray events = queued(context);
        assertEquals(3, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("Merchant Detail", first.getString("current_screen"));
        assertEquals("click_call", first.getString("action"));
        assertEquals("11", first.getString("merchant_id"));
        assertEquals(0, first.getLong("sequence_no"));
        // Only the first call passes true, so it moves the counter from 0 to 1; the two later
        // calls pass false, and both get 1.
        assertEquals(1, events.getJSONObject(1).getLong("sequence_no"));
        assertEquals(1, events.getJSONObject(2).getLong("sequence_no"));
        assertEquals(first.getString("session_id"), events.getJSONObject(2).getString("session_id"));

        AppClass.updateAnalyticsSession();
        AnalyticsEventJsonHandler.logEvent(context, "Home", "open", true);
        // The fourth event, at index 3, gets 0 because a new session restarts the count.
        assertEquals(0, queued(context).getJSONObject(3).getLong("sequence_no"));

        AppPreferences.setValueForKey(context, "is_anaylictis_off", "1");
        AnalyticsEventJsonHandler.logEvent(context, "Home", "open", true);
        // Still 4 events: the off flag keeps this fifth one out of the queue.
        assertEquals(4, queued(context).length());
    }
}
