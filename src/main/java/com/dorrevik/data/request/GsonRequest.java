/*
 * A Volley request that decodes the response body into the given class with a single shared Gson
 * and passes the result to the listener on delivery. Query parameters travel in the URL, and the
 * optional params map becomes the form body.
 */
package com.dorrevik.data.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 把服务器返回的JSON用Gson解析为 T 的请求。参数都在URL的查询串中；params 不为null时另作为表单正文发送。
 */
public class GsonRequest<T> extends Request<T> {
	private static final Gson GSON = new Gson();

	private final Response.Listener<T> mListener;
	private final Map<String, String> mParams;
	private final Class<T> mClazz;

	/**
	 * @param method
	 *            0 GET, 1 POST
	 * @param params
	 *            表单参数，null 表示没有正文
	 */
	public GsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
			Map<String, String> params, Class<T> clazz) {
		super(method, url, errorListener);
		mListener = listener;
		mParams = params;
		mClazz = clazz;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley asks for this when it builds the body; a null map means the request carries no
		// body.
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header and defaults to UTF-8 when the header
			// gives none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// Cache headers are parsed so Volley can honour the server's caching rules for this
			// response.
			return Response.success(GSON.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
