/*
 * Base class for the form requests here: every request sends a Basic Authorization header and the
 * caller's form parameters, and a parsed reply goes to the Response.Listener. Subclasses supply
 * only parseNetworkResponse.
 */
package com.zalmefen.connect.comunicationutils;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A form request (parameters may be null) with the API's basic credential; the subclass reads the
 * reply.
 */
abstract class FormRequest<T> extends Request<T> {
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    FormRequest(int method, String url, Map<String, String> params,
                Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A new header map is built on each call. NO_WRAP keeps the Base64 text free of line
        // breaks, which would otherwise end up inside the header value.
        headers.put("Authorization", "Basic " + Base64.encodeToString(
                ApisRequestManager.getApiUserBasicCred().getBytes(), Base64.NO_WRAP));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // When this is null, Volley sends no form body, as for the GET requests made with null
        // parameters.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
