/*
 * Downloads a file into the app's download directory through the shared DownloadManager and
 * reduces the outcome to one int for the caller. The constructor fills a single DownloadTask with
 * the URL and target path. start hands that task to DownloadManager, ignores progress, and maps
 * onSuccess to 1 and onFailure, whatever its code, to 0.
 */
package com.dorrevik.util.download;

import android.content.Context;
import android.os.Environment;

import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;

import java.io.File;

/**
 * 下载安装包到下载目录，通过DownloadManager进行，结果在主线程回调
 */
public final class ApkDownloader {

	/**
	 * 下载结果
	 */
	public interface DownloadListener {
		/**
		 * @param result 1 下载成功，0 失败
		 */
		void onComplete(int result);
	}

	private final DownloadTask task = new DownloadTask();
	private final DownloadListener listener;

	public ApkDownloader(Context context, String fileName, String url, DownloadListener listener) {
		this.task.url = url;
		// getDownloadDir always ends with "/", so fileName is appended as is and should be a bare
		// name; a.apk lands directly inside that directory.
		this.task.filePath = getDownloadDir(context) + fileName;
		this.listener = listener;
	}

	public void start() {
		DownloadManager.getInstance().start(task, new com.dorrevik.download.DownloadListener() {
			@Override
			public void onProgress(long current, long max) {
				// 只关心结果，不显示进度
			}

			@Override
			public void onSuccess(String filePath) {
				listener.onComplete(1);
			}

			@Override
			public void onFailure(int code) {
				listener.onComplete(0);
			}
		});
	}

	/**
	 * @return 应用的外部下载目录，没有外部存储时为缓存目录；以"/"结尾
	 */
	public static String getDownloadDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + "/";
	}
}
