/*
 * Sets one combined flag set on the window's decor view. The LAYOUT flags keep content drawn
 * behind the bars, so the layout does not jump when the bars show or hide.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.view.View;

/**
 * 沉浸式全屏
 */
public final class ImmersiveUtil {

	/**
	 * 隐藏状态栏和导航栏，内容铺满屏幕；从屏幕边缘滑动时系统栏临时出现
	 */
	public static void setImmersive(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
