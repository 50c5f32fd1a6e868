/*
 * Keeps one Volley queue for the whole SDK, created on first use from the application context, so
 * the static field holds no activity.
 */
package com.dorrevik.data.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dorrevik.android.volley.toolbox.Volley;

/**
 * SDK唯一的请求队列，回调在主线程执行
 */
public final class RequestDispatcher {
	private static RequestQueue sQueue;

	private RequestDispatcher() {
	}

	/**
	 * 把请求加入队列
	 */
	public static void add(Context context, Request<?> request) {
		getQueue(context).add(request);
	}

	/**
	 * Synchronized so that concurrent first calls still create only one queue.
	 */
	public static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.createRequestQueue(context.getApplicationContext(), "volley");
		}
		return sQueue;
	}
}
