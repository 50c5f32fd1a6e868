/*
 * Runs one background thread per url. The thread streams the HTTP response into a .tmp file beside
 * the target, renames it into place, and posts progress, success or a failure code to the main
 * thread. The workers map, guarded by the manager's lock, keeps at most one worker per url:
 * starting a url that is already running only swaps its listener, and the entry is removed by
 * cancel, removeTask or the worker's own finish. Cancellation is a volatile flag, checked by the
 * read loop and again when each posted callback runs.
 */
package com.dorrevik.download;

import android.os.Handler;
import android.os.Looper;

import com.dorrevik.util.FileHasher;
import com.dorrevik.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理：每个任务在一个后台线程中用HttpURLConnection下载，进度和结果在主线程回调
 */
public final class DownloadManager {

	/**
	 * These are the codes passed to DownloadListener.onFailure.
	 */
	private static final int ERROR_NO_SDCARD = 1;
	private static final int ERROR_NETWORK = 2;
	private static final int ERROR_NO_SPACE = 3;
	private static final int ERROR_FILE = 4;

	private static final String DOWNLOAD_DIR = "/dorrevik/download/";
	private static DownloadManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 按url记录的任务 */
	private final Map<String, Worker> workers = new HashMap<String, Worker>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * @return 外部存储中按url的MD5命名的文件路径
	 */
	public static String getFilePath(String url) {
		return StorageUtil.getRootDirectory().getAbsolutePath() + DOWNLOAD_DIR + FileHasher.hash(url) + ".apk";
	}

	/**
	 * 开始下载；同一url已在下载时只换用新的listener
	 */
	public synchronized void start(DownloadTask task, DownloadListener listener) {
		// Lookup is by url only. A second task with the same url but a different filePath or size
		// is ignored while the first one runs.
		Worker worker = workers.get(task.url);
		if (worker != null) {
			worker.listener = listener;
			return;
		}
		worker = new Worker(task, listener);
		workers.put(task.url, worker);
		worker.start();
	}

	/**
	 * 停止下载并移除任务，之后不再回调
	 */
	public synchronized void cancel(String url) {
		// The entry is removed first so that a new start for the url creates a fresh worker at
		// once. The old thread keeps running until its loop sees the flag.
		Worker worker = workers.remove(url);
		if (worker != null) {
			worker.canceled = true;
		}
	}

	/**
	 * 移除已结束的任务
	 */
	public synchronized void removeTask(String url) {
		// Does not set the canceled flag, so a worker that is still running keeps delivering
		// callbacks.
		workers.remove(url);
	}

	private final class Worker extends Thread {
		private final DownloadTask task;
		volatile DownloadListener listener;
		volatile boolean canceled;

		Worker(DownloadTask task, DownloadListener listener) {
			this.task = task;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				download();
			} finally {
				// a finished worker leaves the table, so the same url can be started again
				synchronized (DownloadManager.this) {
					// The identity check stops an old, canceled worker from removing a newer
					// worker started for the same url.
					if (workers.get(task.url) == this) {
						workers.remove(task.url);
					}
				}
			}
		}

		private void download() {
			File file = new File(task.filePath);
			File dir = file.getParentFile();
			// A parent directory that is missing and cannot be created is reported as code 1.
			if (!dir.exists() && !dir.mkdirs()) {
				fail(ERROR_NO_SDCARD);
				return;
			}
			// Bytes go to a sibling .tmp file. The target is only touched after the stream ends
			// without a cancel.
			File temp = new File(task.filePath + ".tmp");
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(task.url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				// Any status other than 200 is reported as a network failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					fail(ERROR_NETWORK);
					return;
				}
				// getContentLength gives -1 when the length is unknown. In that case task.size
				// becomes the progress maximum and the free-space check is skipped.
				long length = conn.getContentLength();
				final long max = length > 0 ? length : task.size;
				if (length > 0 && dir.getUsableSpace() < length) {
					fail(ERROR_NO_SPACE);
					return;
				}
				InputStream in = conn.getInputStream();
				OutputStream out;
				try {
					out = new FileOutputStream(temp);
				} catch (IOException e) {
					in.close();
					fail(ERROR_FILE);
					return;
				}
				try {
					byte[] buffer = new byte[8192];
					long current = 0;
					int lastPercent = -1;
					int count;
					while (!canceled && (count = in.read(buffer)) != -1) {
						try {
							out.write(buffer, 0, count);
						} catch (IOException e) {
							fail(ERROR_FILE);
							return;
						}
						current += count;
						// progress is posted only when the whole percent changes
						if (max > 0 && (int) (100 * current / max) != lastPercent) {
							lastPercent = (int) (100 * current / max);
							progress(current, max);
						}
					}
				} finally {
					// This close sits inside the outer try, so an error while closing the input is
					// reported as code 2.
					in.close();
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// Connect failures, timeouts and read errors all end here as code 2.
				fail(ERROR_NETWORK);
				return;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// A cancel during the stream leaves a partial temp file behind, so it is deleted here
			// and no callback is sent.
			if (canceled) {
				temp.delete();
				return;
			}
			// The old file is deleted first, so renameTo does not have to overwrite an existing
			// target.
			file.delete();
			if (!temp.renameTo(file)) {
				fail(ERROR_FILE);
				return;
			}
			deliver(new Runnable() {
				@Override
				public void run() {
					// The listener field is read when the post runs, so a listener swapped in by
					// start receives the result.
					listener.onSuccess(task.filePath);
				}
			});
		}

		private void progress(final long current, final long max) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onProgress(current, max);
				}
			});
		}

		private void fail(final int code) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onFailure(code);
				}
			});
		}

		/**
		 * 在主线程回调；任务取消后不再回调
		 */
		private void deliver(final Runnable callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// This check runs on the main thread at delivery time. It drops callbacks that
					// were queued before cancel was called.
					if (!canceled) {
						callback.run();
					}
				}
			});
		}
	}
}
