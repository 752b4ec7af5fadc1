/*
 * Volley request that decodes the response body with Gson into the caller-supplied class and hands
 * the result to the success listener. Non-null headers passed to the constructor replace Volley's
 * defaults, and the same map is also returned as the request parameters. The body is decoded with
 * the charset named in the response headers. A Gson failure becomes a ParseError, which Volley
 * routes to the error listener given to the superclass.
 */
package com.zalmefen.connect.comunicationutils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Map;

public class GsonNormalRequest<T> extends Request<T> {

private static final String PROTOCOL_CHARSET = "utf-8";
    
    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private Gson gson = new Gson();
    private Class<T> javaClass;
    private Map<String, String> headers;
    private Listener<T> listener;
    private VolleyRequestListener reqeustListener;

    public GsonNormalRequest(int method, String url, Class<T> javaClass, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.javaClass = javaClass;
        this.headers = headers;
        this.listener = listener;
       
    }

    public GsonNormalRequest(int method, String url, Class<T> javaClass, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener, VolleyRequestListener reqeustListener) {
        super(method, url, errorListener);
        this.javaClass = javaClass;
        this.headers = headers;
        this.listener = listener;
        this.reqeustListener = reqeustListener;
    }

    @Override
    protected void deliverResponse(T response) {
    	
        // Called by Volley's delivery after a successful parse; the listener is not null-checked,
        // so every constructor caller must supply one.
        listener.onResponse(response);
    }
    
    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }
    

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	// A null map falls back to the base Request headers, which Volley leaves empty.
    	if(headers==null)
            return super.getHeaders();
    	return headers;
    }
    @Override
    protected Map<String, String> getParams() {
			return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	// Stays null if both decodes throw; Gson returns null for a null string, so the request
    	// then succeeds with a null result.
    	String dataString=null;
    	try {
			 dataString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (Exception e) {
			try {
				dataString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
			} catch (Exception e2) {
				dataString = null;
			}
		}
      try {
            // parseCacheHeaders builds Volley's cache entry from the response headers, such as
            // Cache-Control, Expires and ETag.
            return Response.success(
                    gson.fromJson(dataString, javaClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
        	return Response.error(new ParseError(e));
        }
    }
}
