/*
 * Builds every request address the SDK sends to its server, and keeps the flags that steer message
 * polling. Each builder method starts from build(), which joins SdkEnvironment.serverUrl with a
 * path and appends the common parameters. The method then adds its own query parameters through
 * put(), which sends a null value as an empty string. Methods return a Uri when the caller sends
 * it as a request, and a String when it becomes a page link. The three static flags are shared
 * state: shouldPollAnnouncement picks announcement polling or message polling, and
 * getAnnouncementUri returns null while sActive is false or exited is true.
 */
package com.dorrevik.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.DeviceIdUtil;
import com.dorrevik.util.SdkEnvironment;
import com.dorrevik.util.Util;

/**
 * 平台服务器的全部请求地址，都建立在 {@link SdkEnvironment#serverUrl} 上并带有公共参数（见 {@link #appendParams}），
 * 参数全部放在查询串中。另保存消息轮询的状态。
 */
public final class ServerUrlBuilder {

	/**
	 * 为true时轮询拉取开服公告而不是消息中心：游戏通过 Dorrevik.setReqNetworkMothd 设置，SDK销毁时也置为true，
	 * 使再次初始化后先查询公告。公告到达后（Dorrevik.onServerResumed）由 {@link #reset()} 清除。
	 */
	public static boolean pollAnnouncement;
	/** 玩家已在退出框中确认退出游戏，此后不再拉取公告 */
	public static boolean exited;
	/** SDK是否处于活动状态：初始化后为true，退出游戏或销毁后为false，非活动时不拉取公告 */
	private static boolean sActive;

	private ServerUrlBuilder() {
	}

	public static void setActive(boolean active) {
		sActive = active;
	}

	/**
	 * 开服公告已收到：恢复为轮询消息中心
	 */
	public static void reset() {
		// Clearing exited and setting sActive again means the announcement address can be built
		// the next time pollAnnouncement turns true.
		pollAnnouncement = false;
		exited = false;
		sActive = true;
	}

	/**
	 * 本次轮询是否拉取公告（否则拉取消息中心）
	 */
	public static boolean shouldPollAnnouncement() {
		return pollAnnouncement;
	}

	/**
	 * 追加公共参数：app_id, merchant_id, server_seq_num, channel, device_id, sdk_version, version_code
	 */
	public static void appendParams(Context context, Uri.Builder builder) {
		// These values are read on every call, so each address carries whatever the Dorrevik
		// getters return at that moment. A null is sent as an empty value.
		put(builder, "app_id", Dorrevik.getAppId());
		put(builder, "merchant_id", Dorrevik.getMerchantId());
		put(builder, "server_seq_num", Dorrevik.getServerSeqNum());
		put(builder, "channel", Util.getPackageChannel(context));
		put(builder, "device_id", DeviceIdUtil.getDeviceId(context));
		put(builder, "sdk_version", Dorrevik.VERSION_NAME);
		// A missing package gives 0 here, which goes out as version_code=0. This is the host
		// game's version code; the SDK's own version goes out separately as sdk_version.
		put(builder, "version_code", String.valueOf(getGameVersionCode(context)));
	}

	/** 初始化信息 */
	public static Uri getInitUri(Context context) {
		// The init request carries only the common parameters.
		return build(context, "/sdk/init").build();
	}

	/** 帐号密码登录 */
	public static Uri getLoginUri(Context context, String username, String password) {
		Uri.Builder builder = build(context, "/sdk/login");
		put(builder, "username", username);
		put(builder, "password", password);
		return builder.build();
	}

	/** 注销登录 */
	public static Uri getLogoutUri(Context context, String token) {
		Uri.Builder builder = build(context, "/sdk/logout");
		put(builder, "token", token);
		return builder.build();
	}

	/** 用户信息 */
	public static Uri getUserInfoUri(Context context, String token) {
		Uri.Builder builder = build(context, "/sdk/userinfo");
		put(builder, "token", token);
		return builder.build();
	}

	/**
	 * 上报游戏角色数据的地址，未登录时为null
	 */
	public static String getGameRoleDataUrl(Context context, String roleId, String roleName, String level,
			String serverId, String roleCTime, String roleLevelMTime, String serverName) {
		UserTO user = Util.getUserTO(context);
		// Returns null instead of building an address without a valid session. The mid must be
		// positive and an access token must be present.
		if (user == null || user.getMid() <= 0 || TextUtils.isEmpty(user.getAccessToken())) {
			return null;
		}
		Uri.Builder builder = build(context, "/sdk/role");
		put(builder, "token", user.getAccessToken());
		put(builder, "role_id", roleId);
		put(builder, "role_name", roleName);
		put(builder, "level", level);
		put(builder, "server_id", serverId);
		put(builder, "role_ctime", roleCTime);
		put(builder, "role_level_mtime", roleLevelMTime);
		put(builder, "server_name", serverName);
		// Returned in the builder's string form, so the caller gets the full encoded address
		// without building a Uri.
		return builder.toString();
	}

	/** 用户中心页面 */
	public static String getMemberCenterUrl(Context context, long mid, String token) {
		Uri.Builder builder = build(context, "/sdk/member");
		put(builder, "mid", String.valueOf(mid));
		put(builder, "token", token);
		return builder.toString();
	}

	/**
	 * 支付页面，带上订单中存在的各项（KEY_MONEY、KEY_PRDUCTNAME ... KEY_ORDER_NO）
	 */
	public static String getPayUrl(Context context, String token, Bundle order) {
		Uri.Builder builder = build(context, "/sdk/pay");
		put(builder, "token", token);
		// Each pair maps an order extra to its query name. Absent extras are skipped entirely
		// rather than sent empty. For example, an order holding only KEY_MONEY=6.0 yields the
		// common parameters, then token, then money=6.0.
		String[][] keys = { { "KEY_MONEY", "money" }, { "KEY_PRDUCTNAME", "product_name" }, { "KEY_BODY", "body" },
				{ "KEY_TRANS_NO", "trans_no" }, { "KEY_TRANS_EXT", "ext" }, { "KEY_TRANS_ZONEID", "zone_id" },
				{ "KEY_TRANS_ZONENAME", "zone_name" }, { "KEY_TRANS_ROLEID", "role_id" },
				{ "KEY_TRANS_ROLENAME", "role_name" }, { "KEY_ORDER_NO", "order_no" } };
		for (String[] key : keys) {
			// Bundle.get returns a value of any type, so floats and ints are turned into text with
			// String.valueOf. A null order adds only the token.
			Object value = order == null ? null : order.get(key[0]);
			if (value != null) {
				put(builder, key[1], String.valueOf(value));
			}
		}
		return builder.toString();
	}

	/**
	 * 开服公告，SDK非活动或已退出游戏时为null
	 */
	public static Uri getAnnouncementUri(Context context) {
		// Either condition blocks the request: when the SDK is inactive or the player has
		// confirmed exit, there is no announcement address.
		if (!sActive || exited) {
			return null;
		}
		return build(context, "/sdk/announcement").build();
	}

	/**
	 * 消息中心，typeIds 为逗号分隔的消息类型id；没有token时为null
	 */
	public static String getMessageCenterUrl(Context context, String token, String typeIds) {
		// A null or empty token returns null, so message polling needs a logged-in user.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Uri.Builder builder = build(context, "/sdk/messages");
		put(builder, "token", token);
		// typeIds goes through unchanged, and a null becomes types= with no value.
		put(builder, "types", typeIds);
		return builder.toString();
	}

	/** 抽奖活动信息 */
	public static Uri getLotteryInfoUri(Context context, String token, long lotteryId) {
		Uri.Builder builder = build(context, "/lottery/info");
		put(builder, "token", token);
		put(builder, "lottery_id", String.valueOf(lotteryId));
		return builder.build();
	}

	/** 抽奖 */
	public static Uri getLotteryDrawUri(Context context, String token, long lotteryId, String userCode) {
		Uri.Builder builder = build(context, "/lottery/draw");
		put(builder, "token", token);
		put(builder, "lottery_id", String.valueOf(lotteryId));
		put(builder, "user_code", userCode);
		return builder.build();
	}

	/** 直接领取奖品 */
	public static Uri getRewardReceiveUri(Context context, String userCode, String token, long lotteryId,
			long rewardId, String sign) {
		Uri.Builder builder = build(context, "/lottery/receive");
		put(builder, "user_code", userCode);
		put(builder, "token", token);
		put(builder, "lottery_id", String.valueOf(lotteryId));
		put(builder, "reward_id", String.valueOf(rewardId));
		put(builder, "sign", sign);
		return builder.build();
	}

	/** 实物、流量奖品的领奖表单页面 */
	public static String getRewardFormLink(Context context, long lotteryId, String token, int style, int from,
			long recordId, long drawId, String type, String sign, String userCode) {
		// Shares buildRewardLink with getRedPacketLink; only the path differs.
		return buildRewardLink(context, "/lottery/form", lotteryId, token, style, from, recordId, drawId, type, sign,
				userCode);
	}

	/** 红包奖品的领取页面 */
	public static String getRedPacketLink(Context context, long lotteryId, String token, int style, int from,
			long recordId, long drawId, String type, String sign, String userCode) {
		return buildRewardLink(context, "/lottery/redpacket", lotteryId, token, style, from, recordId, drawId, type,
				sign, userCode);
	}

	/** 中奖记录 */
	public static Uri getLotteryHistoryUri(Context context, String token, long lotteryId) {
		Uri.Builder builder = build(context, "/lottery/history");
		put(builder, "token", token);
		put(builder, "lottery_id", String.valueOf(lotteryId));
		return builder.build();
	}

	private static String buildRewardLink(Context context, String path, long lotteryId, String token, int style,
			int from, long recordId, long drawId, String type, String sign, String userCode) {
		Uri.Builder builder = build(context, path);
		put(builder, "lottery_id", String.valueOf(lotteryId));
		put(builder, "token", token);
		put(builder, "style", String.valueOf(style));
		put(builder, "from", String.valueOf(from));
		put(builder, "record_id", String.valueOf(recordId));
		put(builder, "draw_id", String.valueOf(drawId));
		put(builder, "type", type);
		put(builder, "sign", sign);
		put(builder, "user_code", userCode);
		return builder.toString();
	}

	/** 服务器地址 + path，已带公共参数 */
	private static Uri.Builder build(Context context, String path) {
		// The path text is joined to serverUrl before parsing. buildUpon then lets parameters be
		// appended, the common ones first and the call-specific ones after.
		Uri.Builder builder = Uri.parse(SdkEnvironment.serverUrl + path).buildUpon();
		appendParams(context, builder);
		return builder;
	}

	/** null 作为空串发送 */
	private static void put(Uri.Builder builder, String key, String value) {
		// Every key is always appended, even without a value, so the server sees token= rather
		// than a missing token.
		builder.appendQueryParameter(key, value == null ? "" : value);
	}

	/** 游戏的 versionCode，取不到时为0 */
	private static int getGameVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
