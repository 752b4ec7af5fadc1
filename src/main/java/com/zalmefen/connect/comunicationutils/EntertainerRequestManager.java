/*
 * All public entry points funnel into gsonRequest or stringRequest, which call requestStarted and
 * build the request; add then sets the tag and retry policy and queues it on the application's
 * Volley queue. A failed Gson request reaches ErrorListener, which asks startRedirect for an
 * offline URL. If it gets one, it sends a single rebuilt retry; if not, it hands the error to
 * deliverError. State shared by all requests is the static divertTimer and the
 * EntertainerConstants.is_redirect_active flag, which startRedirect sets. String requests skip
 * redirection and go straight to deliverError. handleErrorParsing turns an error body into a model
 * for deliverError and outside callers.
 */
package com.zalmefen.connect.comunicationutils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.AppClass;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Puts the app's API requests on the shared Volley queue and hands each outcome to the caller's
 * VolleyRequestListener: requestStarted first; then requestCompleted with the parsed reply (or
 * the text of a string request); a non-2xx reply with an error body as
 * requestEndedWithErrorResponce; any other failure as requestEndedWithError. A 403 (session
 * ended) clears the stored session before the error is handed on. When a redirectable request
 * cannot reach the server, the offline base is switched on for a while and the request is sent
 * once more there.
 */
public class EntertainerRequestManager {
    /**
     * Each request gets one attempt (see add), so this is the whole wait before a TimeoutError,
     * which can then trigger a redirect.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    /**
     * 5 * 60 * 1000 = 300 000 ms, passed to the timer as both its length and its interval.
     */
    private static final long REDIRECT_WINDOW_MS = 5 * 60 * 1000;
    /**
     * Shared by all requests, so at most one window timer is kept; startRedirect cancels any
     * earlier one before replacing it.
     */
    private static DivertCountDownTimer divertTimer;

    /**
     * A single listener typed Object serves every Gson request, because gsonRequest casts the
     * caller's class to Class<Object>. The reply goes to requestCompleted(Object), and a null
     * listener is skipped.
     */
    private static final EntVolleySuccessListener<Object> SUCCESS_LISTENER = new EntVolleySuccessListener<Object>() {
        @Override
        public void onResponse(Object response, VolleyRequestListener requestListener) {
            if (requestListener != null)
                requestListener.requestCompleted(response);
        }

        @Override
        public void onResponse(Object response, VolleyRequestListener requestListener, Object tag) {
        }
    };

    /**
     * Remembers how a request was built (redirect allowed, V6 or plain Gson request, timeout), so
     * a failed request can be rebuilt the same way against the offline URL.
     */
    private static class ErrorListener implements EntVolleyErrorListener {
        private final boolean redirectable;
        private final boolean v6;
        private final int timeoutMs;

        ErrorListener(boolean redirectable, boolean v6, int timeoutMs) {
            this.redirectable = redirectable;
            this.v6 = v6;
            this.timeoutMs = timeoutMs;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public <T> void onErrorResponse(VolleyError error, int method, Object tag, String url, Class<T> javaClass,
                                        Map<String, String> params, EntVolleySuccessListener<T> successListener,
                                        VolleyRequestListener requestListener, EntVolleyErrorListener errorListener) {
            // Only a listener built with redirection on asks for an offline URL; startRedirect
            // then decides from the error type and the URL prefix.
            String offlineUrl = redirectable ? startRedirect(error, url) : null;
            if (offlineUrl != null) {
                ELog.logError("API redirect", offlineUrl);
                // The retry matches the original request type but gets a listener with redirection
                // off. A second connection failure therefore goes to deliverError instead of
                // redirecting again.
                Request<T> retry = v6
                        ? new GsonRequestV6<>(method, offlineUrl, javaClass, params, requestListener, successListener, new ErrorListener(false, true, timeoutMs))
                        : new GsonRequest<>(method, offlineUrl, javaClass, params, requestListener, successListener, new ErrorListener(false, false, timeoutMs));
                // The retry keeps the original tag, so cancelRequest with that tag stops it too,
                // and it keeps the original timeout.
                add(retry, tag, timeoutMs);
                // The first error is dropped here; the caller only learns the retry's outcome.
                return;
            }
            deliverError(error, requestListener);
        }
    }

    /**
     * On a connection failure with redirection allowed, switches the API to the offline base for
     * a while and returns the URL rewritten onto it; null when the request is not to be repeated.
     */
    private static String startRedirect(VolleyError error, String url) {
        // Null in three cases: the redirection flag is off, a redirect is already active, or the
        // error is neither a no-connection nor a timeout error (for example, a 500 reply is never
        // redirected).
        if (!WLAppConfigurations.IS_HAS_AMAZON_REDIRECTION || EntertainerConstants.is_redirect_active
                || !(error instanceof NoConnectionError || error instanceof TimeoutError)) {
            return null;
        }
        CLibController cLib = CLibController.getInstance();
        String online = cLib.getBaseUrlOnline("production");
        String onlineWithBundle = online + cLib.getBundleUrlOnline("production");
        String offline = cLib.getBaseUrlOfline("production");
        String rest;
        // The longer prefix is tested first because online is a prefix of onlineWithBundle.
        // Testing online first would leave the bundle path inside rest. Example: onlineWithBundle
        // + "a/b" gives rest "a/b" and returns offline + "a/b".
        if (url.startsWith(onlineWithBundle)) {
            rest = url.substring(onlineWithBundle.length());
        } else if (url.startsWith(online)) {
            rest = url.substring(online.length());
        } else {
            // A URL on any other base is not redirected, and the flag and timer stay unchanged.
            return null;
        }
        // Once the flag is set, later connection failures get null from the check above, so only
        // one redirect is started per window.
        EntertainerConstants.is_redirect_active = true;
        if (divertTimer != null)
            divertTimer.cancel();
        divertTimer = new DivertCountDownTimer(REDIRECT_WINDOW_MS, REDIRECT_WINDOW_MS);
        divertTimer.start();
        return offline + rest;
    }

    /**
     * Turns a failure into exactly one listener callback and ends the session on 403.
     */
    private static void deliverError(VolleyError error, VolleyRequestListener requestListener) {
        NetworkResponse response = error != null ? error.networkResponse : null;
        // The logout happens before the null-listener check, so a 403 clears the session even when
        // nobody listens.
        if (response != null && response.statusCode == 403) {
            LoginUserInfo.logOutUser(AppClass.getContext());
        }
        if (requestListener == null)
            return;
        // A 403 always goes to requestEndedWithError unparsed. Any other reply has its body tried
        // as ModelErrorResponce. A failure with no reply, or a body that does not parse, ends in
        // requestEndedWithError.
        if (response != null && response.statusCode != 403) {
            Object parsed = handleErrorParsing(error, ModelErrorResponce.class);
            if (parsed instanceof ModelErrorResponce) {
                requestListener.requestEndedWithErrorResponce((ModelErrorResponce) parsed);
                return;
            }
        }
        requestListener.requestEndedWithError(error);
    }

    private static void add(Request<?> request, Object tag, int timeoutMs) {
        if (tag != null)
            request.setTag(tag);
        // Zero retries with a backoff multiplier of 1: every request is tried once, for up to
        // timeoutMs. The redirect is the only repeat.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        AppClass.getVolleyRequestQueue().add(request);
    }

    /**
     * requestStarted runs on the caller's thread before the request is queued, so it always
     * precedes any completion or error callback.
     */
    @SuppressWarnings("unchecked")
    private static void gsonRequest(int method, Object tag, Class<?> javaClass, String url, Map<String, String> params,
                                    VolleyRequestListener listener, boolean redirectable, boolean v6, int timeoutMs) {
        if (listener != null)
            listener.requestStarted();
        Class<Object> type = (Class<Object>) javaClass;
        ErrorListener errorListener = new ErrorListener(redirectable, v6, timeoutMs);
        Request<Object> request = v6
                ? new GsonRequestV6<>(method, url, type, params, listener, SUCCESS_LISTENER, errorListener)
                : new GsonRequest<>(method, url, type, params, listener, SUCCESS_LISTENER, errorListener);
        add(request, tag, timeoutMs);
    }

    /**
     * The public Gson entry points differ only in HTTP method, tag, redirect flag, V6 flag and
     * timeout passed to gsonRequest; the Context argument is not passed on.
     */
    public static void volleyGetGsonRequest(Context context, Class<?> javaClass, String url, VolleyRequestListener listener) {
        gsonRequest(Request.Method.GET, null, javaClass, url, null, listener, true, false, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyGetGsonRequest(Context context, String tag, Class<?> javaClass, String url, VolleyRequestListener listener) {
        gsonRequest(Request.Method.GET, tag, javaClass, url, null, listener, true, false, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyGetGsonRequestNoRediract(Context context, Class<?> javaClass, String url, VolleyRequestListener listener) {
        gsonRequest(Request.Method.GET, null, javaClass, url, null, listener, false, false, DEFAULT_TIMEOUT_MS);
    }

    /** There is no pinned client on this build, so this takes the same way as the others. */
    public static void volleyGetGsonRequestWithNonSSLClient(Context context, Class<?> javaClass, String url, VolleyRequestListener listener) {
        gsonRequest(Request.Method.GET, null, javaClass, url, null, listener, true, false, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyPostGsonRequest(Context context, Class<?> javaClass, String url, Map<String, String> params, VolleyRequestListener listener) {
        gsonRequest(Request.Method.POST, null, javaClass, url, params, listener, true, false, DEFAULT_TIMEOUT_MS);
    }

    /**
     * The caller's timeout replaces DEFAULT_TIMEOUT_MS, and a connection failure is reported
     * without redirecting.
     */
    public static void volleyPostGsonRequestNoRedirect(Context context, int timeoutMs, Class<?> javaClass, String url, Map<String, String> params, VolleyRequestListener listener) {
        gsonRequest(Request.Method.POST, null, javaClass, url, params, listener, false, false, timeoutMs);
    }

    public static void volleyPostGsonRequestWithTag(Context context, String tag, Class<?> javaClass, String url, Map<String, String> params, VolleyRequestListener listener) {
        gsonRequest(Request.Method.POST, tag, javaClass, url, params, listener, true, true, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyPostGsonRequestV6(Context context, Class<?> javaClass, String url, Map<String, String> params, VolleyRequestListener listener) {
        gsonRequest(Request.Method.POST, null, javaClass, url, params, listener, true, true, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyPostGsonRequestWithTagV6(Context context, String tag, Class<?> javaClass, String url, Map<String, String> params, VolleyRequestListener listener) {
        gsonRequest(Request.Method.POST, tag, javaClass, url, params, listener, true, true, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyPostGsonRequestPython(Context context, Class<?> javaClass, String url, Map<String, String> params, VolleyRequestListener listener) {
        gsonRequest(Request.Method.POST, null, javaClass, url, params, listener, true, true, DEFAULT_TIMEOUT_MS);
    }

    /** Only the caller's headers are sent (no API credential); the reply goes to the plain listeners. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void volleyGetGsonHeaderRequest(Context context, Class<?> javaClass, String url, Map<String, String> headers,
                                                  Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        add(new GsonNormalRequest(Request.Method.GET, url, javaClass, headers, listener, errorListener), null, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Follows the same flow as gsonRequest, but the reply is kept as text and errors go straight
     * to deliverError with no redirect.
     */
    private static void stringRequest(int method, final Object tag, String url, final Map<String, String> params, final VolleyRequestListener listener) {
        if (listener != null)
            listener.requestStarted();
        FormRequest<String> request = new FormRequest<String>(method, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener == null)
                    return;
                // Because response is a String, these calls resolve to the String overloads, not
                // requestCompleted(Object). The tag comes back as requestTag only when one was
                // given.
                if (tag != null)
                    listener.requestCompleted(response, tag);
                else
                    listener.requestCompleted(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(error, listener);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is always decoded as UTF-8, whatever charset the Content-Type header
                // names.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        add(request, tag, DEFAULT_TIMEOUT_MS);
    }

    public static void volleyPostStringRequest(Context context, int method, String url, Map<String, String> params, VolleyRequestListener listener) {
        stringRequest(method, null, url, params, listener);
    }

    public static void volleyPostStringRequestWithTag(Context context, int tag, int method, String url, Map<String, String> params, VolleyRequestListener listener) {
        // The int tag is boxed to an Integer and is what requestCompleted(String, Object) receives
        // back.
        stringRequest(method, tag, url, params, listener);
    }

    public static void volleyGetStringRequest(Context context, String url, VolleyRequestListener listener) {
        stringRequest(Request.Method.GET, null, url, null, listener);
    }

    public static void volleyGetStringRequestNonSSLClient(Context context, String url, VolleyRequestListener listener) {
        stringRequest(Request.Method.GET, null, url, null, listener);
    }

    public static void cancelRequest(String tag) {
        // Volley cancels requests whose tag is the same object as the one given. Their listeners
        // are then not called, so requestStarted may get no matching end callback.
        AppClass.getVolleyRequestQueue().cancelAll(tag);
    }

    /** Makes encrypted Base64 text safe in a form field: '+' becomes '-' and '/' becomes '_'. */
    public static String replaceApiChar(String text) {
        // Example: "a+b/c=" becomes "a-b_c="; padding '=' is left as it is.
        return text == null ? null : text.replace('+', '-').replace('/', '_');
    }

    /** The error reply's body (gzipped or plain) parsed into the class, or null. */
    public static Object handleErrorParsing(VolleyError error, Class<?> javaClass) {
        // Returns null when there is no reply body, as with a NoConnectionError.
        if (error == null || error.networkResponse == null || error.networkResponse.data == null)
            return null;
        byte[] data = error.networkResponse.data;
        String body;
        try {
            // Gzip is tried first. GZIPInputStream throws on data without a gzip header, and the
            // catch then decodes the raw bytes. readLine drops line breaks, which JSON does not
            // need.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(new ByteArrayInputStream(data)), StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);
            body = sb.toString();
        } catch (Exception e) {
            body = new String(data, StandardCharsets.UTF_8);
        }
        try {
            // Gson throws on malformed JSON, which is caught as null; an empty body also yields
            // null.
            return new Gson().fromJson(body, javaClass);
        } catch (Exception e) {
            return null;
        }
    }
}
