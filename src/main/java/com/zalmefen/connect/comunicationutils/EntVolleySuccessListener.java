package com.zalmefen.connect.comunicationutils;

/**
 * Hands a parsed reply of a Gson request on to the caller's listener.
 */
public interface EntVolleySuccessListener<T> {
    void onResponse(T response, VolleyRequestListener requestListener);

    void onResponse(T response, VolleyRequestListener requestListener, Object tag);
}
