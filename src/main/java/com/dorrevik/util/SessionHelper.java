/*
 * reset stops the polling service and its alarm, then stores the literal string "null" as the
 * current user id rather than removing the key.
 */
package com.dorrevik.util;

import android.content.Context;

import com.dorrevik.service.PollingService;

/**
 * 会话状态
 */
public final class SessionHelper {

	/**
	 * 退出游戏时清除SDK的会话状态：停止消息轮询，当前用户id记为"null"
	 */
	public static void reset(Context context) {
		ServiceUtil.stopPolling(context, PollingService.class, PollingService.ACTION_POLLING_SERVICE);
		Util.sharedPreferencesSave("key_sp_current_user_id", "null", context);
	}
}
