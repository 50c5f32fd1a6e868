/*
 * startPolling starts the service at once and registers a repeating alarm that restarts it every
 * 60 s; stopPolling cancels that alarm and stops the service. Both build the same intent and
 * PendingIntent from the class and action, which is how stop finds what start registered.
 */
package com.dorrevik.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务：AlarmManager每60秒启动一次服务
 */
public final class ServiceUtil {

	private static final long INTERVAL = 60 * 1000L;

	/**
	 * 立即启动一次服务，之后每60秒重复启动
	 */
	public static void startPolling(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts time since boot and does not wake a sleeping device. The first
		// alarm fires one interval from now because startService covers the immediate run.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
				INTERVAL, getPendingIntent(context, cls, action));
		context.startService(getIntent(context, cls, action));
	}

	/**
	 * 取消定时并停止服务
	 */
	public static void stopPolling(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(context, cls, action);
		manager.cancel(pendingIntent);
		// Cancelling the PendingIntent itself, as well as the alarm, removes it from the system,
		// so a later getService call creates a fresh one.
		pendingIntent.cancel();
		context.stopService(getIntent(context, cls, action));
	}

	private static Intent getIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		return intent;
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		// Request code 0 with the same component and action yields the same PendingIntent each
		// time, so a second startPolling replaces the alarm instead of adding another one. Android
		// 12 and later require a mutability flag such as FLAG_IMMUTABLE here.
		return PendingIntent.getService(context, 0, getIntent(context, cls, action),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
