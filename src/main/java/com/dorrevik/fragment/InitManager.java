/*
 * Requests init info from the server with a Volley GET. On a reply with code 2000, it stores the
 * ads, the message types and the game-center package details, then opens the upgrade page if the
 * server's version is newer. Every outcome, including errors and other codes, ends in
 * notifyInitComplete, so the init listener is told once per start.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.google.gson.Gson;

/**
 * SDK初始化：从服务器取初始化信息，保存后续功能要读取的内容（广告、消息类型、游戏中心安装包信息），
 * 有新版本时打开升级页面，最后回调 {@link CallbackHolder#initListener}。网络失败时不保存任何内容，同样回调。
 */
public class InitManager {
	private final Activity mActivity;

	public InitManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 发出初始化请求
	 */
	public void start() {
		// Marks the url builder active before the init url is built.
		ServerUrlBuilder.setActive(true);
		GsonRequest<InitInfoTO> request = new GsonRequest<InitInfoTO>(Request.Method.GET,
				ServerUrlBuilder.getInitUri(mActivity).toString(),
				new Response.Listener<InitInfoTO>() {
					@Override
					public void onResponse(InitInfoTO response) {
						// A null reply or any other code skips saving and the upgrade check, but
						// still completes init.
						if (response != null && response.getCode() == 2000L) {
							saveInitInfo(response);
							showUpgrade(response.getGameUpdateInfo());
						}
						notifyInitComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						notifyInitComplete();
					}
				}, null, InitInfoTO.class);
		RequestDispatcher.add(mActivity, request);
	}

	private void saveInitInfo(InitInfoTO info) {
		// Ads are saved on every successful reply, while message types and game-center data keep
		// their old stored values when the reply has them as null.
		DatabaseUtil.getInstance(mActivity).saveAdvs(info.getAdvs());
		if (info.getMsgTypes() != null) {
			Util.sharedPreferencesSave("dj_KEY_MSG_TYPES", new Gson().toJson(info.getMsgTypes()), mActivity);
		}
		// The url, digest and file size are saved together, and only when the url is present.
		if (info.getGcUrl() != null) {
			Util.sharedPreferencesSave("dj_key_game_center_url", info.getGcUrl(), mActivity);
			Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_MD5", info.getGcMd5(), mActivity);
			Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_FILESIZE", info.getGcFileSize(), mActivity);
		}
	}

	/**
	 * 服务器下发的版本比游戏当前的 versionCode 新时打开升级页面
	 */
	private void showUpgrade(UpgradeTO upgrade) {
		if (upgrade == null || upgrade.getVersionCode() == null) {
			return;
		}
		int newest;
		try {
			// Example: " 12 " trims to 12. A non-numeric value skips the upgrade without notice.
			newest = Integer.parseInt(upgrade.getVersionCode().trim());
		} catch (NumberFormatException e) {
			return;
		}
		int current;
		try {
			current = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be read, it counts as version 0, so any positive
			// server version opens the upgrade page.
			current = 0;
		}
		if (newest > current) {
			Intent intent = new Intent(mActivity, SdkActivity.class);
			// SdkActivity receives position 42, the upgrade object as "_data", and the theme.
			intent.putExtra("KEY_POSITION", 42);
			intent.putExtra("_data", upgrade);
			intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
			mActivity.startActivity(intent);
		}
	}

	private static void notifyInitComplete() {
		// With no listener registered, the completion is simply not reported.
		if (CallbackHolder.initListener != null) {
			CallbackHolder.initListener.onInitComplete();
		}
	}
}
