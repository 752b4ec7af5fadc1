/*
 * Stand-in for Google Tag Manager's data layer (see TagManager: the served build doesn't load here): each push is
 * recorded to the log (tag GoogleTagManager) with its event and values.
 */
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataLayer {

    /** A map of the given keys and values, in pairs. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values come in pairs");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> push = new LinkedHashMap<>(update);
        push.put("event", eventName);
        Log.i(TagManager.TAG, "push " + push);
    }
}
