/*
 * Dialog callback that turns answer code 1 into a game-center download: it shows a long toast,
 * then calls downloadAndInstallApk with the saved URL and install flag. Auto-download is off, so
 * any network is used. Any other code is ignored.
 */
package com.dorrevik.util;

import android.content.Context;
import android.widget.Toast;

import com.dorrevik.CallbackListener;

final class DownloadCallback implements CallbackListener {
	
	private final Context context;
	
	private final String url;
	
	private final boolean install;
	
	DownloadCallback(final Context pContext, final String pUrl,
	    final boolean pInstall) {
	  this.context = pContext;
	  this.url = pUrl;
	  this.install = pInstall;
	}

	@Override
	public void callback(int callbackCode, Object response) {
		startDownloadIfConfirmed(callbackCode);
	}
	
	private void startDownloadIfConfirmed(int answer) {
		if (answer == 1) {
			Toast.makeText(context, "正在下载，稍后将启动安装",
					Toast.LENGTH_LONG).show();
			GameCenterLauncher.downloadAndInstallApk(context, url,
					install, false, false);
		}
	}

}
