/*
 * Callbacks for one download: byte progress, the saved file's path, or a numeric failure code.
 */
package com.dorrevik.download;

/**
 * 下载进度和结果，在主线程回调
 */
public interface DownloadListener {

	void onProgress(long current, long max);

	void onSuccess(String filePath);

	/**
	 * @param code 1 没有存储卡，2 网络不可用，3 存储空间不足，4 文件错误
	 */
	void onFailure(int code);
}
