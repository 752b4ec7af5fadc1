package com.zalmefen.connect.comunicationutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Receives a failed Gson request with all its parts, so that it can be sent again (offline
 * redirect) or reported to the caller's listener.
 */
public interface EntVolleyErrorListener extends Response.ErrorListener {
    <T> void onErrorResponse(VolleyError error, int method, Object tag, String url, Class<T> javaClass,
                             Map<String, String> params, EntVolleySuccessListener<T> successListener,
                             VolleyRequestListener requestListener, EntVolleyErrorListener errorListener);
}
