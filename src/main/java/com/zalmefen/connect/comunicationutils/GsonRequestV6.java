/*
 * Volley request that sends form parameters with Basic authentication, accepts a gzip or plain
 * reply, optionally decrypts it, and parses it with Gson into the given class. Credentials and
 * decryption both come from the ApisEncryptionUtils singleton, and a 401 reset goes to the same
 * singleton, so header building, decryption and the reset share its state. Success calls the
 * listener once, and a second time with the tag when one is set. Errors are forwarded with the
 * method, tag, URL, class, params and all listeners.
 */
package com.zalmefen.connect.comunicationutils;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.zalmefen.getaways.utils.ApisEncryptionUtils;
import com.zalmefen.connect.utils.ELog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GsonRequestV6<T> extends Request<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */

	private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset="
			+ PROTOCOL_CHARSET;

	private Gson gson = new Gson();
	private final EntVolleyErrorListener errorListener;

	private Class<T> javaClass;
	private Map<String, String> params;
	private EntVolleySuccessListener<T> listener;
	private final VolleyRequestListener reqeustListener;

	/**
	 * Package-private, so only classes in this package can create this request.
	 */
	GsonRequestV6(int method, String url, Class<T> javaClass,
                  Map<String, String> params,
                  VolleyRequestListener reqeustListener, EntVolleySuccessListener<T> listener,
                  EntVolleyErrorListener errorListener) {
		super(method, url, errorListener);
		this.errorListener = errorListener;
		ELog.logError("API url", url);
		this.javaClass = javaClass;
		this.params = params;
		this.listener = listener;
		this.reqeustListener = reqeustListener;
	}

	@Override
	public void deliverError(VolleyError error) {
		if (error != null) {
			if (error.networkResponse != null) {
				if (error.networkResponse.statusCode == 401) {
					// Resets the singleton's stored credentials, which getHeaders reads on the
					// next request.
					ApisEncryptionUtils.getInstance().resetBasicAuth();
				}
			}
		}
		if (errorListener != null) {
			errorListener.onErrorResponse(error, getMethod(), getTag(), getUrl(), javaClass, params, listener, reqeustListener, errorListener);
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response, reqeustListener);
		// A tagged request produces two listener calls: the untagged one above and this one.
		if (getTag() != null)
			listener.onResponse(response, reqeustListener, getTag());
	}


	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// URL_SAFE encodes with - and _ instead of + and /, and NO_WRAP keeps the value on a
		// single header line.
		headers.put(
				"Authorization",
				"Basic "
						+ Base64.encodeToString(ApisEncryptionUtils.getInstance()
								.getApiUserBasicCred().getBytes(),
								Base64.NO_WRAP | Base64.URL_SAFE));
		headers.put("Accept-Encoding", "gzip");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		GZIPInputStream gzipInputStream = null;
		String line = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		StringBuilder sb = new StringBuilder();
		try {
			// A body without a gzip header, or an empty one, makes this throw and falls through to
			// the plain-text read.
			gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(
					response.data));
			inputStreamReader = new InputStreamReader(gzipInputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			// Lines are joined without terminators; the reader uses the platform default charset.
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			inputStreamReader.close();
			bufferedReader.close();
			gzipInputStream.close();
		} catch (OutOfMemoryError e) {
			e.getStackTrace();
		} catch (Exception e) {
			// Not gzipped: read the body as plain text
			try {
				sb = new StringBuilder(
						new String(response.data,
								HttpHeaderParser.parseCharset(response.headers)));
			} catch (Exception localException1) {
				localException1.getStackTrace();
			}
		}
		try {
			// Falls back to the raw body when it cannot be decrypted
			String decrypText = ApisEncryptionUtils.getInstance().decryptString(sb.toString());
			if (decrypText != null) {
				ELog.logError("API RESPONCE", decrypText);
				// Cache headers come from the raw network response, not from the decrypted text.
				return Response.success(gson.fromJson(decrypText, javaClass), HttpHeaderParser.parseCacheHeaders(response));
			}
			ELog.logError("API RESPONCE", sb.toString());
			return Response.success(gson.fromJson(sb.toString(), javaClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// Passes the error through as is so deliverError can check its status code for 401.
		return volleyError;
	}
}
