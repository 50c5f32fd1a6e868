package com.dorrevik.util;

import com.dorrevik.CallbackListener;

/**
 * 等待SDK页面中对话框结果的回调
 */
public final class PendingCallbacks {
	/** 确认对话框（KEY_POSITION 18）的选择：1 确认，0 取消 */
	@SuppressWarnings("rawtypes")
	public static CallbackListener dialogCallback;
}
