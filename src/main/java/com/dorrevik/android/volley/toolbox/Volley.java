package com.dorrevik.android.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public final class Volley {
	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * The queue is started before it is returned, so callers must not start it again.
	 */
	public static com.android.volley.RequestQueue createRequestQueue(
			Context context, String cacheDirName) {
		File cacheDir = new File(context.getCacheDir(), cacheDirName);
		// Used when the package lookup fails. The agent string is only read on the pre-9 branch.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (android.content.pm.PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		BaseHttpStack stack;
		// HurlStack takes no user agent; the agent string is kept for the removed pre-9 stack.
		if (Build.VERSION.SDK_INT >= 9) {
			stack = new HurlStack();
		} else {
			stack = new HurlStack();

		}

		BasicNetwork network = new BasicNetwork(stack);
		com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
				new DiskBasedCache(cacheDir), network);
		queue.start();

		return queue;
	}

	private static com.android.volley.RequestQueue createDefaultQueue(
			Context paramContext) {
		// This and createDefaultDiskQueue both use the directory name "volley", so they share one
		// cache directory.
		return createRequestQueue(paramContext, "volley");
	}

	private static com.android.volley.RequestQueue createDefaultDiskQueue(
			Context paramContext) {
		return createRequestQueue(paramContext, "volley");
	}

	public static com.android.volley.RequestQueue createDiskCachedRequestQueue(
			Context paramContext, String paramString) {
		File cacheDir = new File(paramContext.getCacheDir(), paramString);
		String localObject = "volley/0";
		try {
			String packageName = paramContext.getPackageName();
			PackageInfo packageInfo =  paramContext.getPackageManager().getPackageInfo(packageName, 0);
			localObject = packageName + "/" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		BaseHttpStack stack;
		if (Build.VERSION.SDK_INT >= 9) {
			stack = new HurlStack();
		} else {
			stack = new HurlStack();
		}
		
		// 10485760 is 10 × 1024 × 1024.
		DiskBasedCache diskCache = new DiskBasedCache(cacheDir,
				10485760);
		// The same diskCache instance goes to both the network and the queue.
		BasicNetwork network = new BasicNetwork(stack);
		com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(diskCache, network);

		queue.start();

		return queue;
	}
}
