package com.dorrevik.android.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public final class Volley {
	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * The queue is started before it is returned, so callers must not start it again.
	 */
	public static com.dorrevik.android.volley.RequestQueue createRequestQueue(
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
		HttpStack stack;
		// On API 9 and above HurlStack is used and takes no user agent. Older releases get
		// HttpClientStack built with the agent string.
		if (Build.VERSION.SDK_INT >= 9) {
			stack = new HurlStack();
		} else {
			stack = new HttpClientStack(new com.dorrevik.android.volley.a.b(userAgent));

		}

		d network = new d(context, stack);
		com.dorrevik.android.volley.RequestQueue queue = new com.dorrevik.android.volley.RequestQueue(
				new g(cacheDir, (byte) 0), network, (byte) 0);
		queue.start();

		return queue;
	}

	private static com.dorrevik.android.volley.RequestQueue createDefaultQueue(
			Context paramContext) {
		// This and createDefaultDiskQueue both use the directory name "volley", so they share one
		// cache directory.
		return createRequestQueue(paramContext, "volley");
	}

	private static com.dorrevik.android.volley.RequestQueue createDefaultDiskQueue(
			Context paramContext) {
		return createRequestQueue(paramContext, "volley");
	}

	public static com.dorrevik.android.volley.RequestQueue createDiskCachedRequestQueue(
			Context paramContext, String paramString) {
		File cacheDir = new File(paramContext.getCacheDir(), paramString);
		String localObject = "volley/0";
		try {
			String packageName = paramContext.getPackageName();
			PackageInfo packageInfo =  paramContext.getPackageManager().getPackageInfo(packageName, 0);
			localObject = packageName + "/" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		HttpStack stack;
		if (Build.VERSION.SDK_INT >= 9) {
			stack = new HurlStack();
		} else {
			stack = new HttpClientStack(new com.dorrevik.android.volley.a.b(
					localObject));
		}
		
		// 10485760 is 10 × 1024 × 1024.
		h diskCache = new h(cacheDir,
				10485760);
		// The same diskCache instance goes to both the network and the queue.
		c network = new c(paramContext, stack,diskCache);
		com.dorrevik.android.volley.RequestQueue queue = new com.dorrevik.android.volley.RequestQueue(diskCache, network, (byte) 0);

		queue.start();

		return queue;
	}
}
