/*
 * Returns a per-install device id: the saved value when one exists, otherwise ANDROID_ID or a
 * random UUID, saved so that later calls return the same string until the preference file is
 * cleared.
 */
package com.dorrevik.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备id：ANDROID_ID，第一次取得后保存在偏好设置中
 */
public final class DeviceIdUtil {

	private static final String KEY_DEVICE_ID = "dj_KEY_DEVICE_ID";

	/**
	 * 没有ANDROID_ID的设备使用一个随机UUID，同样保存下来
	 */
	public static String getDeviceId(Context context) {
		String id = Util.getFromSharedPreferences(KEY_DEVICE_ID, context);
		// Util returns "" for a missing key, so an empty result means no id has been saved yet.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
			}
			Util.sharedPreferencesSave(KEY_DEVICE_ID, id, context);
		}
		return id;
	}
}
