/*
 * Turns a reply into a JSONObject, so the listener receives structured data instead of text.
 */
package com.zalmefen.connect.comunicationutils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A form request (parameters may be null) with the API's basic credential, whose reply is read
 * as a JSONObject.
 */
public class JSONRequest extends FormRequest<JSONObject> {

    public JSONRequest(int method, String url, Map<String, String> params,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type and falls back to UTF-8 when none is
            // named.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A non-JSON body, such as an HTML error page, or an unknown charset becomes a
            // ParseError for the error listener instead of throwing.
            return Response.error(new ParseError(e));
        }
    }
}
