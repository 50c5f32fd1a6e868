/*
 * Bridges a Volley request's asynchronous callbacks to a blocking Future. The same object is
 * registered as both the success and the error listener. The callback thread stores the result or
 * error under the object's monitor and calls notifyAll, and get callers block in awaitResult until
 * one of them arrives. cancel and isCancelled act on the attached request; with no request
 * attached, cancel returns false and isCancelled reports false.
 */
package com.dorrevik.android.volley.toolbox;

import com.android.volley.Request;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class RequestFuture<T> implements
		com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<T>,
		Future<T> {
	/**
	 * Set only by onResponse, so a null response with done true still counts as a completed
	 * result.
	 */
	private boolean done = false;
	private T response;
	/**
	 * Set by onErrorResponse; once it is non-null, every get throws an ExecutionException wrapping
	 * it.
	 */
	private com.android.volley.VolleyError error;
	private Request<?> request;

	private RequestFuture() {
	}

	private static <E> RequestFuture<E> create() {
		return new RequestFuture<E>();
	}

	private void setRequest(Request<?> request) {
		this.request = request;
	}

	/**
	 * mayInterruptIfRunning is ignored. The method only asks the attached request to cancel, and
	 * it returns false once a result, an error or a cancel has already been seen.
	 */
	public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if ((request == null) || (isDone()))
			return false;
		this.request.cancel();
		return true;
	}

	public final T get() throws InterruptedException, ExecutionException {
		try {
			return awaitResult(null);
		} catch (TimeoutException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The timeout is converted to milliseconds first, so 2 SECONDS becomes 2000. Anything under
	 * one millisecond truncates to 0, which skips waiting and throws TimeoutException unless a
	 * result is already in.
	 */
	public final T get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		return awaitResult(Long.valueOf(TimeUnit.MILLISECONDS.convert(
				timeout, unit)));
	}

	private synchronized T awaitResult(Long timeoutMs)
			throws InterruptedException, ExecutionException, TimeoutException {
		// Error is checked before done, so an error wins if both callbacks fired.
		if (this.error != null)
			throw new ExecutionException(this.error);
		if (this.done)
			return this.response;
		// Waits once, and null means no limit. After waking, the fields alone decide between
		// error, timeout and result.
		if (timeoutMs == null)
			wait(0L);
		else if (timeoutMs.longValue() > 0L)
			wait(timeoutMs.longValue());
		if (this.error != null)
			throw new ExecutionException(this.error);
		if (!this.done)
			throw new TimeoutException();
		return this.response;
	}

	public final boolean isCancelled() {
		return request == null ? false : request.isCanceled();
	}

	public final synchronized boolean isDone() {
		if ((!this.done) && (this.error == null) && (!isCancelled()))
			return false;
		return true;
	}

	public final synchronized void onResponse(T response) {
		this.done = true;
		this.response = response;
		notifyAll();
	}

	public final synchronized void onErrorResponse(
			com.android.volley.VolleyError error) {
		this.error = error;
		notifyAll();
	}
}
