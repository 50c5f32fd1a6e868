/*
 * Volley request that decodes the response body to a String and hands it to one success listener.
 * Errors go to the listener passed up to the Request constructor.
 */
package com.dorrevik.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public final class StringRequest extends Request<String> {
	private final Listener<String> listener;

	protected final void deliverResponse(String response) {
		this.listener.onResponse(response);
	}

	public StringRequest(int method, String url, Listener<String> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	public StringRequest(String url,Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	private void deliverText(String paramString) {
		this.listener.onResponse(paramString);
	}

	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the Content-Type header via HttpHeaderParser. If the JVM does
			// not support that charset, the catch decodes with the platform default charset
			// instead.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// The cache entry is built from the response headers so the queue's cache can reuse the
		// body.
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
