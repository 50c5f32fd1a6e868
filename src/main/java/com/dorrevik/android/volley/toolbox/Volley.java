/*
 * Builds and starts Volley RequestQueues that use HurlStack for networking and a disk cache in a
 * named subdirectory of the app's cache directory.
 */
package com.dorrevik.android.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public final class Volley {
	private static final String DEFAULT_CACHE_DIR = "volley";

	public static com.android.volley.RequestQueue createRequestQueue(
			Context context, String cacheDirName) {
		File cacheDir = new File(context.getCacheDir(), cacheDirName);
		BaseHttpStack stack = new HurlStack();
		BasicNetwork network = new BasicNetwork(stack);
		com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
				new DiskBasedCache(cacheDir), network);
		// The queue is started before it is returned, so its dispatcher threads are running and
		// callers can add requests at once. Each call builds a separate queue with its own
		// threads.
		queue.start();

		return queue;
	}

	private static com.android.volley.RequestQueue createDefaultQueue(
			Context context) {
		return createRequestQueue(context, DEFAULT_CACHE_DIR);
	}

	private static com.android.volley.RequestQueue createDefaultDiskQueue(
			Context context) {
		return createRequestQueue(context, DEFAULT_CACHE_DIR);
	}

	public static com.android.volley.RequestQueue createDiskCachedRequestQueue(
			Context context, String cacheDirName) {
		File cacheDir = new File(context.getCacheDir(), cacheDirName);
		BaseHttpStack stack = new HurlStack();

		// 10485760 bytes is 10 × 1024 × 1024, a 10 MiB cap on the disk cache. createRequestQueue
		// uses DiskBasedCache's default size instead.
		DiskBasedCache diskCache = new DiskBasedCache(cacheDir,
				10485760);
		BasicNetwork network = new BasicNetwork(stack);
		com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(diskCache, network);

		queue.start();

		return queue;
	}
}
