/*
 * Both public entry points funnel into open, which needs a saved login user, builds the
 * lottery-info URL with the user's access token and sends a GsonRequest through RequestDispatcher.
 * Only a response with code 1 that carries lottery info reaches startLottery. startLottery packs
 * the id, style, rule, source and draw id into extras for SdkActivity. Every other outcome ends in
 * a short toast.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.LotteryInfoTO;
import com.dorrevik.data.to.LotteryTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.AdvFragment;

/**
 * 打开抽奖页面：先请求抽奖信息得到样式和规则，再打开SdkActivity的抽奖页面(样式1-3转盘，4-6九宫格)
 */
public final class LotteryHelper {

	/**
	 * SdkActivity中抽奖页面的位置
	 */
	private static final int POSITION_LOTTERY = 41;

	/**
	 * 从广告打开抽奖，advId作为抽奖来源
	 */
	public static void openLottery(Context context, AdvFragment host, long lotteryId, int advId) {
		// The ad path has no ticket, so the draw id is 0.
		open(context, host, lotteryId, advId, 0);
	}

	/**
	 * 从网页打开抽奖：eventId为抽奖活动id，ticketId为抽奖券id(领奖时作为draw_id)，ticketType作为抽奖来源
	 */
	public static void doLottery(Context context, AdvFragment host, long ticketId, int ticketType, String url,
			String extra, int eventType, long eventId) {
		open(context, host, eventId, ticketType, ticketId);
	}

	private static void open(final Context context, final AdvFragment host, final long lotteryId, final int from,
			final long drawId) {
		UserTO user = Util.getUserTO(context);
		// Without a saved user no request is sent; the user only sees the not-logged-in toast.
		if (user == null) {
			Toast.makeText(context, context.getString(ResourceIds.string.not_login), Toast.LENGTH_SHORT).show();
			return;
		}
		Uri uri = ServerUrlBuilder.getLotteryInfoUri(context, user.getAccessToken(), lotteryId);
		GsonRequest<LotteryTO> request = new GsonRequest<LotteryTO>(Request.Method.GET, uri.toString(),
				new Response.Listener<LotteryTO>() {
					@Override
					public void onResponse(LotteryTO lotteryTO) {
						// All four checks must pass before the info is read: a null body, a code
						// other than 1, null data or null info each fall through to the error
						// toast.
						if (lotteryTO != null && lotteryTO.getCode() == 1 && lotteryTO.getData() != null
								&& lotteryTO.getData().getLotteryInfo() != null) {
							startLottery(context, host, lotteryId, lotteryTO.getData().getLotteryInfo(), from, drawId);
						} else {
							// The server's msg is shown when present; a missing or empty msg falls
							// back to the generic invalid-lottery text.
							String msg = lotteryTO != null ? lotteryTO.getMsg() : null;
							Toast.makeText(context, TextUtils.isEmpty(msg)
									? context.getString(ResourceIds.string.lottery_invalid) : msg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, such as a timeout or an HTTP error status, shows the
						// same network-error text.
						Toast.makeText(context, context.getString(ResourceIds.string.lottery_network_error),
								Toast.LENGTH_SHORT).show();
					}
				}, null, LotteryTO.class);
		RequestDispatcher.add(context, request);
	}

	private static void startLottery(Context context, AdvFragment host, long lotteryId, LotteryInfoTO info, int from,
			long drawId) {
		// 有面板时从面板所在的Activity打开
		Context starter = host != null && host.getActivity() != null ? host.getActivity() : context;
		Intent intent = new Intent(starter, SdkActivity.class);
		intent.putExtra("KEY_POSITION", POSITION_LOTTERY);
		intent.putExtra("KEY_LOTTERY_ID", lotteryId);
		intent.putExtra("KEY_LOTTERY_STYLE", info.getStyle());
		intent.putExtra("KEY_LOTTERY_RULE", info.getRule());
		intent.putExtra("KEY_LOTTERY_FROM", from);
		intent.putExtra("KEY_LOTTERY_DRAW_ID", drawId);
		intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
		// Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an Activity.
		if (!(starter instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		starter.startActivity(intent);
	}
}
