/*
 * All preference access goes through prefs, which always opens "dorrevik_sdk" from the application
 * context, and get, which returns a stored value with whatever type it was saved. The login user
 * is kept as Gson JSON under one key: saveUserTO writes it, getUserTO and isLogined read it back
 * through getObject, and cleanUserTO or showTokenError remove it. The remaining helpers check the
 * network, read the channel meta-data, convert dp to px and start SdkActivity pages or a browser.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.UserTO;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * 通用工具：偏好设置（全部存放在一个文件 "dorrevik_sdk" 中）、当前登录用户、网络、屏幕尺寸和页面跳转
 */
public final class Util {

	private static final String PREFS_NAME = "dorrevik_sdk";
	/** 当前登录用户，以Gson JSON保存 */
	private static final String KEY_CURRENT_USER = "dj_KEY_CURRENT_USER";
	private static final String KEY_CHANNEL = "DORREVIK_CHANNEL";
	private static final Gson GSON = new Gson();

	private static long lastClickTime;

	/**
	 * SDK启动时调用：重置防连击计时，并提前加载偏好设置文件（系统在后台线程读取它）
	 */
	public static void init(Context context) {
		// 0 makes the first click after init always count as accepted, since elapsed is then the
		// whole current time.
		lastClickTime = 0L;
		prefs(context);
	}

	private static SharedPreferences prefs(Context context) {
		// Using the application context means any Activity or Service context reaches the same
		// file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads a stored value whatever type it was saved with, so a String reader also sees a number
	 * saved with another overload.
	 */
	private static Object get(Context context, String key) {
		return prefs(context).getAll().get(key);
	}

	/**
	 * 500毫秒内的第二次点击视为连击，返回true；只有被接受的点击更新计时
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long elapsed = time - lastClickTime;
		// Example: after an accepted click at 1000 ms, a click at 1300 gives 300 and is rejected
		// without moving the timer, so a click at 1600 gives 600 and is accepted. An elapsed of 0
		// or below, from the same millisecond or a clock set back, is accepted.
		if (0L < elapsed && elapsed < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 文本是令牌（token）失效的提示时，清除登录用户并提示，返回true；否则返回false，由调用方自行提示
	 */
	public static boolean showTokenError(Context context, String msg) {
		// Lowercasing with Locale.US keeps the check independent of the device language: "Invalid
		// TOKEN" matches, while a message without that word returns false and leaves the user in
		// place.
		if (TextUtils.isEmpty(msg) || !msg.toLowerCase(Locale.US).contains("token")) {
			return false;
		}
		cleanUserTO(context);
		showToast(context, msg);
		return true;
	}

	public static void saveUserTO(Context context, UserTO user) {
		sharedPreferencesSave(KEY_CURRENT_USER, GSON.toJson(user), context);
	}

	/**
	 * @return 当前登录用户，没有时为null
	 */
	public static UserTO getUserTO(Context context) {
		// Missing or empty JSON gives null, and so does a user removed by cleanUserTO.
		return (UserTO) getObject(context, KEY_CURRENT_USER, UserTO.class);
	}

	public static void cleanUserTO(Context context) {
		// After removal getFromSharedPreferences returns "", so getUserTO yields null.
		prefs(context).edit().remove(KEY_CURRENT_USER).apply();
	}

	public static boolean isLogined(Context context) {
		UserTO user = getUserTO(context);
		// A saved user whose mid is 0 or negative counts as not logged in.
		return user != null && user.getMid() > 0;
	}

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return 应用meta-data "DORREVIK_CHANNEL" 的值，没有时为""
	 */
	public static String getPackageChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(KEY_CHANNEL) != null) {
				// Android stores a numeric meta-data value as a number, so String.valueOf turns
				// 1001 into "1001".
				return String.valueOf(info.metaData.get(KEY_CHANNEL));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @return 保存的字符串，没有时为""
	 */
	public static String getFromSharedPreferences(String key, Context context) {
		return getFromSharedPreferences(key, context, "");
	}

	public static String getFromSharedPreferences(String key, Context context, String def) {
		Object value = get(context, key);
		// Any stored type becomes text: an int saved as 5 is read back as "5".
		return value == null ? def : String.valueOf(value);
	}

	public static long getFromSharedPreferences(String key, Context context, long def) {
		Object value = get(context, key);
		// An int saved with the int overload is read back here too, widened to long; a String "5"
		// is not parsed and gives def.
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	/**
	 * The boolean overloads take the context first, unlike the String and number ones, so watch
	 * the argument order.
	 */
	public static boolean getFromSharedPreferences(Context context, String key, boolean def) {
		Object value = get(context, key);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public static void sharedPreferencesSave(String key, String value, Context context) {
		// apply writes to memory at once and to disk in the background, so a following read
		// already sees the value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void sharedPreferencesSave(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void sharedPreferencesSave(String key, long value, Context context) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static void sharedPreferencesSave(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * @return 保存的Gson JSON解析成的对象，没有时为null
	 */
	public static Object getObject(Context context, String key, Type type) {
		String json = getFromSharedPreferences(key, context);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
		return GSON.fromJson(json, type);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel for positive dp: 10 dp at
		// density 2.75 is 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 在SDK页面中打开网页
	 */
	public static void openWebView(Context context, String url, String title) {
		openPage(context, 5, url, title);
	}

	/**
	 * 在SdkActivity的position页面中打开网页
	 */
	public static void openPage(Context context, int position, String url, String title) {
		Intent intent = new Intent();
		intent.putExtra("KEY_POSITION", position);
		intent.putExtra("KEY_LINK", url);
		intent.putExtra("KEY_TITLE", title);
		intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
		intent.setClass(context, SdkActivity.class);
		// Outside an Activity the new page must start in a new task, which Android requires for
		// non-Activity contexts.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 用系统浏览器打开网址
	 */
	public static void openBrowser(Context context, String url) {
		// If no app handles the URL, startActivity throws ActivityNotFoundException, which is not
		// caught here.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
