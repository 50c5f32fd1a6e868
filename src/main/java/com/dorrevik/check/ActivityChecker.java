/*
 * Tells whether an activity can still be used for UI work: it is non-null, not finishing and not
 * destroyed.
 */
package com.dorrevik.check;

import android.app.Activity;

/**
 * Activity状态检查
 */
public final class ActivityChecker {

	/**
	 * @return activity不为null，且没有结束或销毁
	 */
	public static boolean isValid(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
