package com.calvitor.restkit;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A gamification call: the parameters (may be null) go as a JSON body, the reply is a JSONObject.
 */
public class RestCalls extends JsonObjectRequest {
    public RestCalls(int method, String url, JSONObject params,
                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }
}
