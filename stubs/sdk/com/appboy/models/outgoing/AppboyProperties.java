// Stand-in for the Appboy SDK's custom event properties (no registry serves Appboy): named values
// sent along with a custom event.
package com.appboy.models.outgoing;

import org.json.JSONException;
import org.json.JSONObject;

public class AppboyProperties {

    private final JSONObject properties = new JSONObject();

    public AppboyProperties addProperty(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public JSONObject forJsonPut() {
        return properties;
    }
}
