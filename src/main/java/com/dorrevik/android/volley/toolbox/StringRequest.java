package com.dorrevik.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public final class StringRequest extends Request {
	private final Listener<String> listener;

	/**
	 * The cast relies on parseNetworkResponse always producing a String.
	 */
	protected final void deliverResponse(Object paramObject) {
		String response = (String) paramObject;
		this.listener.onResponse(response);
	}

	public StringRequest(int method, String url, Listener<String> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	public StringRequest(String url,Listener<String> listener, ErrorListener errorListener) {
		// Method code 0 is passed on to the base request unchanged.
		this(0, url, listener, errorListener);
	}

	private void deliverText(String paramString) {
		this.listener.onResponse(paramString);
	}

	/**
	 * The body is decoded with the charset named in the response headers. If that name is
	 * unsupported, the platform default charset is used instead of failing. Cache metadata is
	 * taken from the same headers.
	 */
	protected final Response<String> parseNetworkResponse(NetworkResponse paramnetworkResponse) {
		String localObject;
		try {
			localObject = new String(paramnetworkResponse.data,
					HttpHeaderParser.parseCharset(paramnetworkResponse.headers));
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			localObject = new String(paramnetworkResponse.data);
		}
		return Response.success(localObject,
				HttpHeaderParser.parseCacheHeaders(paramnetworkResponse));
	}
}
