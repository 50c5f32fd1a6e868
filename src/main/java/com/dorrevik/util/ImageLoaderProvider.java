/*
 * Shares one Volley ImageLoader, tied to RequestDispatcher's current queue and to a fresh
 * in-memory bitmap cache. loadImage configures a NetworkImageView and hands it that loader.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.request.RequestDispatcher;

/**
 * 图片加载：一个ImageLoader，使用RequestDispatcher的请求队列，内存中以LruCache缓存图片
 */
public final class ImageLoaderProvider {

	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	public static synchronized ImageLoader getImageLoader(Context context) {
		RequestQueue current = RequestDispatcher.getQueue(context);
		// A new loader with an empty cache is built when none exists or when the dispatcher now
		// returns a different queue, so bitmaps cached by the old loader are dropped. The method
		// is synchronized so two threads cannot build two loaders at once.
		if (imageLoader == null || queue != current) {
			queue = current;
			imageLoader = new ImageLoader(current, new BitmapCache());
		}
		return imageLoader;
	}

	/**
	 * 为view加载url的图片；加载中和失败时显示defaultResId
	 *
	 * @param adjustViewBounds 是否按图片宽高比调整view的边界
	 */
	public static void loadImage(Context context, NetworkImageView view, String url, int defaultResId,
			boolean adjustViewBounds) {
		view.setDefaultImageResId(defaultResId);
		view.setErrorImageResId(defaultResId);
		view.setAdjustViewBounds(adjustViewBounds);
		view.setImageUrl(url, getImageLoader(context));
	}

	/**
	 * 最多占用可用内存的1/8（按KB计）
	 */
	private static final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			// Capacity is in KB: with a 256 MB heap limit, 262144 KB / 8 = 32768 KB.
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counts each bitmap in KB to match the capacity unit; a bitmap under 1 KB counts as
			// 0.
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
