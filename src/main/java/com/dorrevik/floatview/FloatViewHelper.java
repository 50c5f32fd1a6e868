/*
 * Tracks whether the float button is hidden by combining a per-run static flag with a saved
 * preference value.
 */
package com.dorrevik.floatview;

import android.content.Context;

import com.dorrevik.util.Util;

/**
 * 悬浮按钮的隐藏状态
 */
public final class FloatViewHelper {

	/** 本次运行中悬浮按钮是否被用户隐藏 */
	public static boolean hidden;

	/**
	 * 退出页面的提示动画（告诉用户如何恢复悬浮按钮）只在用户隐藏了悬浮按钮时显示：本次运行中隐藏了，
	 * 或保存的隐藏选项 "dcn_hideSelectTag" 不是 -1（没有保存时也视为 -1）。点击动画会把这些恢复。
	 *
	 * @return 不显示提示时为true
	 */
	public static boolean isPromptDisabled(Context context) {
		// Example: hidden is false and no value is saved, so the default -1 is read and the method
		// returns true.
		return !hidden && Util.getFromSharedPreferences("dcn_hideSelectTag", context, -1L) == -1L;
	}
}
