/*
 * Filters polled center messages by per-type settings and picks which ones to hint. A hinted flag
 * is kept in shared preferences per user mid and message id. filter and select each return a new
 * list, and processMessage clears a flag once its message has no unread count.
 */
package com.dorrevik.fragment.message;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的消息处理：按用户设置过滤，选出要在悬浮按钮旁提示的消息。
 * 每条会话（消息id）在它的一段未读期间只提示一次：选出时记下，读完（未读数为空或"0"）后清除。
 */
public final class MessageHelper {

	/**
	 * 已提示的记录，后接用户mid和消息id
	 */
	private static final String KEY_HINTED_PREFIX = "dj_KEY_MSG_HINTED_";

	/**
	 * 处理轮询得到的一条消息：没有未读时清除它的提示记录，它再有新消息时可以再提示
	 */
	public static void processMessage(Context context, CenterMessageTO msg) {
		String unreadNum = msg.getUnreadNum();
		// A null or empty count counts as read, and so does "0". Any other string, even "00",
		// keeps the flag.
		if (TextUtils.isEmpty(unreadNum) || "0".equals(unreadNum)) {
			Util.sharedPreferencesSave(context, getHintedKey(context, msg), false);
		}
	}

	/**
	 * @return 类型设置"dj_KEY_SETTING_PREFIX_&lt;type&gt;"打开（没有保存时为打开）的消息
	 */
	public static List<CenterMessageTO> filter(Context context, List<CenterMessageTO> list) {
		List<CenterMessageTO> result = new ArrayList<CenterMessageTO>();
		for (CenterMessageTO msg : list) {
			if (Util.getFromSharedPreferences(context, "dj_KEY_SETTING_PREFIX_" + msg.getType(), true)) {
				result.add(msg);
			}
		}
		return result;
	}

	/**
	 * 选出还没有提示过的消息，并记为已提示
	 *
	 * @return 要提示的消息
	 */
	public static List<CenterMessageTO> select(Context context, List<CenterMessageTO> list) {
		List<CenterMessageTO> result = new ArrayList<CenterMessageTO>();
		for (CenterMessageTO msg : list) {
			String key = getHintedKey(context, msg);
			// A missing key reads as false, so a new message is selected and its flag is set at
			// once. Calling again with the same list selects nothing.
			if (!Util.getFromSharedPreferences(context, key, false)) {
				Util.sharedPreferencesSave(context, key, true);
				result.add(msg);
			}
		}
		return result;
	}

	private static String getHintedKey(Context context, CenterMessageTO msg) {
		UserTO user = Util.getUserTO(context);
		// With no saved user the mid part is 0; for example, message 42 gives the prefix followed
		// by "0_42".
		return KEY_HINTED_PREFIX + (user == null ? 0L : user.getMid()) + "_" + msg.getId();
	}
}
