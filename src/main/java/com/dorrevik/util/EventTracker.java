/*
 * Collects events as text lines in one static list: onEvent appends "<millis> id" or "<millis>
 * id=value", and flush, also reached through onLogout, writes each line to logcat at info level
 * and then empties the list. The list keeps growing until flush is called.
 */
package com.dorrevik.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计事件。统计服务本身不在本项目中：事件先排在内存队列里，flush() 时交给 android.util.Log 输出。
 */
public final class EventTracker {

	private static final String TAG = "EventTracker";
	private static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	/**
	 * @param value 事件的附加值，可为null
	 */
	public static void onEvent(Context context, String eventId, String value) {
		String event = System.currentTimeMillis() + " " + eventId + (value == null ? "" : "=" + value);
		// onEvent and flush lock the same list, so a line added while a flush runs waits and is
		// kept for the next flush.
		synchronized (events) {
			events.add(event);
		}
	}

	/**
	 * 用户登出：把该用户已排队的事件先输出，之后的事件不与之混在一起
	 */
	public static void onLogout() {
		flush();
	}

	/**
	 * 输出并清空排队的事件
	 */
	public static void flush() {
		synchronized (events) {
			for (String event : events) {
				Log.i(TAG, event);
			}
			events.clear();
		}
	}
}
