package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.activity.SdkLoadActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.StringRequest;
import com.dorrevik.check.ActivityChecker;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.InitManager;
import com.dorrevik.fragment.message.MessageHelper;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.BackgroundMusic;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.DeviceIdUtil;
import com.dorrevik.util.EventTracker;
import com.dorrevik.util.FileHasher;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.SdkEnvironment;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatView;
import com.dorrevik.widget.MsgHintWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dorrevik SDK主类，包含Downjoy初始化，网络请求等SDK的入口。
 * 
 */
public class Dorrevik {
	/**
	 * These are the values setInitLocation accepts, and the default is 5, which is bottom right.
	 */
	public static final int LOCATION_LEFT_TOP = 0;
	public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
	public static final int LOCATION_LEFT_BOTTOM = 2;
	public static final int LOCATION_RIGHT_TOP = 3;
	public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
	public static final int LOCATION_RIGHT_BOTTOM = 5;

	/**
	 * 当前该SDK的版本号
	 */
	public static final String VERSION_NAME = "4.5.1";
	public static final String DJ_PREFIX_STR = "dj_";

	/**
	 * 登录成功的Action名
	 */
	public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
	private static final Object LOCK = new Object();
	private static Dorrevik mInstance;
	private static InitManager mInitManager;
	private int mInitLocation = LOCATION_RIGHT_BOTTOM;
	private FloatView mFloatView;
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private int mMsgNum = 0;
	private boolean mShowDorrevikIconAfterLogin = true;
	private boolean mShowFloatView = true;
	private static long lastClickTimeForLogOut;

	/** 用户id, 非登录状态为"null" */
	private String mUserId = "null";
	/** 渠道id */
	private String mChannelId = "null";
	/** 设备id */
	private String mDeviceId = "null";
	/** 请求时的时间戳 */
	private String mTime = "null";
	private static String sAppId = null;
	private static String sMerchantId = null;
	private static String sServerSeqNum = null;
	private static String sAppKey = null;

	public boolean isCacheFloatFragment = true;

	public boolean isWebLayerSoftware = false;

	public String rFilePath = "";
	private boolean mAddFloatButton = false;

	/**
	 * 获取 {@link Dorrevik} 对象
	 * 
	 * @param activity
	 *            游戏的Activity
	 * @param merchantId
	 *            merchantId
	 * @param appId
	 *            appId
	 * @param serverSeqNum
	 *            serverSeqNum，只能为数字
	 * @param appKey
	 *            appKey
	 * @param initListener
	 *            初始化监听
	 * @return Dorrevik Dorrevik 对象
	 * @deprecated
	 */
	@Deprecated
	public static synchronized Dorrevik getInstance(Activity activity, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener initListener) {

		// The number check runs before the main-thread check and before any state changes. An
		// empty or non-digit value fails fast, for example "12a" or "".
		if (TextUtils.isEmpty(serverSeqNum) || !TextUtils.isDigitsOnly(serverSeqNum)) {
			throw new IllegalArgumentException("serverSeqNum只能为数字");
		}
		throwIfNotOnMainThread("Dorrevik getInstance");
		CallbackHolder.initListener = initListener;

		// Only the first call builds the instance. Later calls ignore the new ids and key, report
		// completion right away on this thread, and still replace the stored init listener.
		if (mInstance == null) {
			mInstance = new Dorrevik(activity, merchantId, appId, serverSeqNum, appKey, initListener);
		} else {
			if (initListener != null) {
				initListener.onInitComplete();
			}
		}

		return mInstance;
	}

	public static InitManager getInitManager() {
		return mInitManager;
	}

	/**
	 * 初始化Downjoy SDK，启动SDK的加载界面
	 * 
	 * @param context
	 *            context
	 * @param merchantId
	 *            merchantId
	 * @param appId
	 *            appId
	 * @param serverSeqNum
	 *            serverSeqNum
	 * @param appKey
	 *            appKey
	 * @param initDorrevikListener
	 *            初始化监听
	 * @deprecated
	 */
	@Deprecated
	public static synchronized void initDorrevik(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener initDorrevikListener) {

		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		intent.putExtra("CPINFO", bundle);
		bundle.putString("MERCHANT_ID", merchantId);
		bundle.putString("APP_ID", appId);
		bundle.putString("SERVER_SEQ_NUM", serverSeqNum);
		bundle.putString("APP_KEY", appKey);

		CallbackHolder.loadListener = initDorrevikListener;
		intent.setClass(context, SdkLoadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获取Downjoy SDK的对象
	 * 
	 * @return Dorrevik SDK对象，未初始化时为null
	 */
	public static Dorrevik getInstance() {
		return mInstance;
	}

	public static void clearInstance() {
		mInstance = null;
	}

	/**
	 * 获取游戏的MERCHANTID
	 * @return merchantId
	 */
	public static String getMerchantId() {
		// These getters return "" for both null and empty, so callers never see null.
		return TextUtils.isEmpty(sMerchantId) ? "" : sMerchantId;
	}

	/**
	 * 
	 * 获取游戏的AppId
	 * @return the AppId
	 */
	public static String getAppId() {
		return TextUtils.isEmpty(sAppId) ? "" : sAppId;
	}

	/**
	 * 获取游戏的AppKey
	 * @return the appKey
	 */
	public static String getAppKey() {
		return TextUtils.isEmpty(sAppKey) ? "" : sAppKey;
	}

	/**
	 * 获取游戏的ServerSeqNum
	 * @return the serverSeqNum
	 */
	public static String getServerSeqNum() {
		return TextUtils.isEmpty(sServerSeqNum) ? "" : sServerSeqNum;
	}

	public void destroy() {
		ServiceUtil.stopPolling(mContext, PollingService.class, PollingService.ACTION_POLLING_SERVICE);
		DatabaseUtil.release();
		ServerUrlBuilder.pollAnnouncement = true;
		ServerUrlBuilder.setActive(false);
		// The float view is torn down only when it belongs to the current activity. Otherwise its
		// reference is left alone here, although the singleton is cleared either way.
		if (mFloatView != null && mActivity == mFloatView.getAttachedActivity()) {
			mFloatView.remove();
			mFloatView = null;
		}
		mInstance = null;
	}

	/**
	 * 屏幕配置发生变化时调用
	 * 
	 * @param config
	 */
	public void onConfigurationChanged(Configuration config) {
		if (mFloatView != null) {
			mFloatView.onConfigurationChanged(config);
		}
	}

	/**
	 * SDK生命周期resume处理,请在游戏宿主中的 {@link Activity#onResume()}中调用该方法
	 * 
	 * <pre>
	 * @Override
	 * protected void onResume() {
	 *     super.onResume();
	 *     if (Dorrevik.getInstance() != null) {
	 *         Dorrevik.getInstance().resume(this);
	 *     }
	 * }
	 * </pre>
	 * 
	 * @param activity
	 *            游戏的Activity
	 */
	public void resume(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("activity  should not be null in resume Method");
		}
		throwIfNotOnMainThread("Dorrevik resume");
		mActivity = activity;

		// The button needs all three conditions: logged in, shown-after-login, and not hidden by
		// the game. In every other case any open hint is dismissed too.
		if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
			showFloatingButton(activity);
		} else {
			hideFloatingButton();
			MsgHintWindow.dismiss();
		}
	}

	/**
	 * SDK生命周期pause处理, 在 {@link Activity#onPause()}中调用该方法
	 */
	public void pause() {
		throwIfNotOnMainThread("Dorrevik pause");
		hideFloatingButton();

		if (mFloatView != null) {
			mFloatView.pause();
		}

		// The hint window and background music are stopped on every pause, whether or not the
		// float view exists.
		MsgHintWindow.dismiss();
		BackgroundMusic.stop();
	}

	/**
	 * 在登录成功的情况下，创建悬浮窗<br>
	 * 
	 */
	public void showFloatView() {
		// The flag is set before the check, so this shows the button only if the user is logged in
		// and shown-after-login is also on.
		mShowFloatView = true;
		if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
			showFloatingButton(mActivity);
		} else {
			hideFloatingButton();
		}
	}

	/**
	 * 隐藏悬浮窗<br>
	 * 
	 */
	public void hideFloatView() {
		mShowFloatView = false;
		hideFloatingButton();
	}

	public void finishGameActivity() {
		if (mActivity != null) {
			mActivity.finish();
		}
		Util.cleanUserTO(mContext);
		clearInstance();
	}

	/**
	 * 获取以"|"分隔的统计字符串，以"|"开头，依次为用户id、AppId、MerchantId、渠道id、设备id、请求时间戳
	 * 
	 * @return 统计字符串
	 */
	public String getAnaltics() {
		// The user id is re-read from shared preferences on every call, because logout resets it
		// to "null".
		mUserId = Util.getFromSharedPreferences("key_sp_current_user_id", mContext, "null");
		mTime = String.valueOf(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		// Example output: "|u1|a1|m1|c1|d1|1700000000000". A static id that was never set is
		// appended as the text "null".
		builder.append("|").append(mUserId).append("|").append(sAppId).append("|").append(sMerchantId).append("|")
				.append(mChannelId).append("|").append(mDeviceId).append("|").append(mTime);
		return builder.toString();
	}

	/**
	 * 打开登录界面
	 * 
	 * @param activity
	 *            游戏的Activity
	 * @param loginCallback
	 *            用户登录监听
	 */
	public void openLoginDialog(final Activity activity, CallbackListener<LoginInfo> loginCallback) {
		if (!Util.isFastDoubleClick()) {
			CallbackHolder.loginListener = loginCallback;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("KEY_POSITION", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(activity, SdkActivity.class);
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 进入Downjoy用户中心
	 * 
	 * @param activity
	 *            游戏的Activity
	 */
	public void openMemberCenterDialog(final Activity activity) {
		if (!Util.isFastDoubleClick()) {

			if (!Util.isLogined(activity)) {
				Util.showToast(activity, activity.getString(ResourceIds.string.not_login));
			} else {
				final UserTO userTO = Util.getUserTO(mContext);
				final String url = ServerUrlBuilder.getMemberCenterUrl(activity.getApplicationContext(),
						userTO.getMid(),
						userTO.getAccessToken());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String title = mContext.getString(ResourceIds.string.member_center);
						Intent intent = new Intent();
						intent.putExtra("KEY_POSITION", 5);
						intent.putExtra("KEY_LINK", url);
						intent.putExtra("KEY_TITLE", title);
						intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
						intent.setClass(mContext, SdkActivity.class);
						activity.startActivity(intent);
					}
				});
			}
		}
	}

	private static boolean isFastDoubleClickForLogOut() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTimeForLogOut;
		// Only calls accepted here update the timestamp. A second logout within 500 ms of the last
		// accepted one is dropped. A zero or negative gap, such as a clock set backwards, is let
		// through.
		if (0L < timeD && timeD < 500) {
			return true;
		}
		lastClickTimeForLogOut = time;
		return false;
	}

	/**
	 * 退出Downjoy用户的登录状态
	 * 
	 * @param context
	 *            context
	 */
	public void logout(Context context) {
		logout(context, null);
	}

	/**
	 * 退出Downjoy用户的登录状态，并通过listener回调结果
	 * 
	 * @param context
	 * @param listener
	 *            退出监听
	 */
	public void logout(Context context, LogoutListener listener) {
		if (isFastDoubleClickForLogOut() || context == null) {
			return;
		}
		// The logged-in user is read from mContext, while the context argument is only used for
		// the null check and the logout URL.
		final UserTO userTO = Util.getUserTO(mContext);
		// A missing user or a mid of 0 or less counts as not logged in.
		if (userTO != null && userTO.getMid() > 0) {
			Uri uri = ServerUrlBuilder.getLogoutUri(context, userTO.getAccessToken());
			GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(Request.Method.POST,
					uri.toString(),
					new Response.Listener<BaseTO>() {
						@Override
						public void onResponse(BaseTO response) {

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, null, BaseTO.class);
			// The server call is not awaited and both of its callbacks are empty. Local login
			// state is wiped and listeners are told of success right away, whatever the server
			// answers.
			RequestDispatcher.add(mContext, request);
			Util.cleanUserTO(mContext);
			hideFloatingButton();
			ServiceUtil.stopPolling(mContext, PollingService.class, PollingService.ACTION_POLLING_SERVICE);
			Util.sharedPreferencesSave("key_sp_current_user_id", "null", mContext);
			Util.sharedPreferencesSave(mContext, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
			DatabaseUtil.getInstance(mContext).clearMessages();
			// A count of zero with null messages clears the float view badge and dismisses any
			// hint, after the usual 100 ms delay.
			setNewMsgNum(0, null, false);
			// The global listener is called before the one passed in, and both are called on
			// success and on error alike.
			if (CallbackHolder.logoutListener != null) {
				CallbackHolder.logoutListener.onLogoutSuccess();
			}
			if (listener != null) {
				listener.onLogoutSuccess();
			}
			EventTracker.onLogout();
		} else {
			if (CallbackHolder.logoutListener != null) {
				CallbackHolder.logoutListener.onLogoutError("没有登录");
			}
			if (listener != null) {
				listener.onLogoutError("没有登录");
			}
		}
	}

	/**
	 * 按服务器订单号打开支付界面
	 * 
	 * @param activity
	 *            activity
	 * @param orderNo
	 *            订单号
	 * @param paymentCallback
	 *            支付监听
	 */
	public void openServerPaymentDialog(final Activity activity, final String orderNo,
			CallbackListener<String> paymentCallback) {
		if (!Util.isFastDoubleClick()) {
			if (!Util.hasConnectedNetwork(mContext)) {

				if (paymentCallback != null) {
					paymentCallback.callback(CallbackStatus.FAIL,
							mContext.getString(ResourceIds.string.network_unavailable));
				}
			} else if (!Util.isLogined(mContext)) {
				if (paymentCallback != null) {
					paymentCallback.callback(CallbackStatus.FAIL,
							mContext.getString(ResourceIds.string.not_login));
				}
			} else {
				CallbackHolder.paymentListener = paymentCallback;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("KEY_POSITION", 111);
						intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
						intent.putExtra("KEY_ORDER_NO", orderNo);
						intent.setClass(mContext, SdkActivity.class);
						activity.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * 用于封装支付参数，打开支付界面
	 * 
	 * @param activity
	 *            activity
	 * @param money
	 *            金额
	 * @param productName
	 *            商品的名称
	 * @param body
	 *            商品的详细描述
	 * @param transNo
	 *            游戏服务器订单号
	 * @param ext
	 *            透传参数
	 * @param zoneId
	 *            区服id
	 * @param zoneName
	 *            区服名称
	 * @param roleId
	 *            角色id
	 * @param roleName
	 *            角色名称
	 * @param callback
	 *            支付监听
	 * @return 传入的订单号，未打开支付界面时为null
	 */
	public String openPaymentDialog(final Activity activity, final float money, final String productName,
			final String body, String transNo, final String ext, String zoneId, String zoneName, String roleId,
			String roleName, CallbackListener<String> callback) {
		// The returned order number doubles as a status. It is null whenever the payment screen
		// was not opened, including a fast double click that calls back nothing at all.
		if (Util.isFastDoubleClick()) {
			transNo = null;
		} else if (!Util.hasConnectedNetwork(mContext)) {

			if (callback != null) {
				callback.callback(CallbackStatus.FAIL, mContext.getString(ResourceIds.string.network_unavailable));
			}
			transNo = null;
		} else if (!Util.isLogined(mContext)) {

			if (callback != null) {
				callback.callback(CallbackStatus.FAIL, mContext.getString(ResourceIds.string.not_login));
			}
			transNo = null;
		} else {
			CallbackHolder.paymentListener = callback;
			final String finalTransNo = transNo;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("KEY_POSITION", 1);
					intent.putExtra("KEY_MONEY", money);
					intent.putExtra("KEY_PRDUCTNAME", productName);
					intent.putExtra("KEY_BODY", body);
					intent.putExtra("KEY_TRANS_NO", finalTransNo);
					// The SDK theme is applied only for a positive amount. A zero or negative
					// amount opens the screen without KEY_THEME.
					if (money > 0) {
						intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
					}
					intent.putExtra("KEY_TRANS_EXT", ext);
					intent.putExtra("KEY_TRANS_ZONEID", zoneId);
					intent.putExtra("KEY_TRANS_ZONENAME", zoneName);
					intent.putExtra("KEY_TRANS_ROLEID", roleId);
					intent.putExtra("KEY_TRANS_ROLENAME", roleName);
					intent.setClass(mContext, SdkActivity.class);
					activity.startActivity(intent);
				}
			});
		}
		return transNo;
	}

	/**
	 * 打开退出游戏的对话框，退出回调参照{@link CallbackListener}
	 * 
	 * @param activity
	 *            activity
	 * @param exitCallback
	 *            退出监听
	 */
	public void openExitDialog(final Activity activity, CallbackListener<String> exitCallback) {
		if (!Util.isFastDoubleClick()) {
			// A null activity or callback makes this return silently without any callback, since
			// there is nothing to report to.
			if (activity == null || exitCallback == null) {
				return;
			}
			CallbackHolder.exitListener = exitCallback;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("KEY_POSITION", 7);
					intent.putExtra("KEY_CANCELABLE", false);
					intent.setClass(activity, SdkActivity.class);
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 获取用户当前信息
	 * 
	 * @param context
	 *            context
	 * @param infoCallback
	 *            用户当前信息监听
	 */
	public void getInfo(Context context, final CallbackListener<UserInfo> infoCallback) {
		// Fast double clicks and null arguments return without calling the callback. Every other
		// path calls it exactly once with 2000 or 2001.
		if (Util.isFastDoubleClick() || context == null || infoCallback == null) {
			return;
		}
		if (!Util.hasConnectedNetwork(context)) {
			infoCallback.callback(CallbackStatus.FAIL, new UserInfo("网络不可用"));
		} else {
			final UserTO userTO = Util.getUserTO(context);
			if (userTO == null || TextUtils.isEmpty(userTO.getAccessToken())) {
				infoCallback.callback(CallbackStatus.FAIL, new UserInfo("没有登录"));
			} else {
				Uri uri = ServerUrlBuilder.getUserInfoUri(context, userTO.getAccessToken());
				GsonRequest<UserTO> request = new GsonRequest<UserTO>(Request.Method.POST,
						uri.toString(),
						new Response.Listener<UserTO>() {
							@Override
							public void onResponse(UserTO response) {

								boolean success = response != null && response.getCode() == 2000L;
								if (success) {
									UserInfo userinfo = new UserInfo(
											response.getUmid() == null ? String.valueOf(response.getMid())
													: response.getUmid(),
											response.getUsername(),
											response.getPhone(),
											response.getSecurityNum(),
											response.getGender(),
											String.valueOf(response.getVip()),
											response.getAvatar());
									infoCallback.callback(CallbackStatus.SUCCESS, userinfo);
								} else {
									infoCallback.callback(CallbackStatus.FAIL,
											new UserInfo(response == null ? "" : response.getDesc()));
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								String msg = error == null ? "" : error.getMessage();
								infoCallback.callback(CallbackStatus.FAIL, new UserInfo(msg));
							}
						}, null, UserTO.class);
				RequestDispatcher.add(mContext, request);
			}
		}
	}

	/**
	 * The action is always posted rather than run inline, so it runs later even when the caller is
	 * already on the main thread.
	 */
	public void runOnUiThread(Runnable action) {
		mHandler.post(action);
	}

	/**
	 * 是否在游戏登录后显示悬浮icon，在Downjoy.getInstance().resume(this)执行时生效
	 * 
	 * @param mShowDorrevikIconAfterLogin
	 */
	public void showDorrevikIconAfterLogined(boolean mShowDorrevikIconAfterLogin) {
		this.mShowDorrevikIconAfterLogin = mShowDorrevikIconAfterLogin;
	}

	private void showFloatingButton(Activity activity) {
		if (ActivityChecker.isValid(activity)) {
			synchronized (LOCK) {
				// The flag makes repeated show calls do nothing until hideFloatingButton clears
				// it. One FloatView is reused and re-attached to whichever activity is passed in.
				if (!mAddFloatButton) {
					mAddFloatButton = true;
					if (mFloatView == null) {
						mFloatView = new FloatView(activity, this);
					}
					mFloatView.attach(activity);
					mFloatView.show();
					mFloatView.setActive(true);
				}
			}
		}
	}

	private void hideFloatingButton() {
		synchronized (LOCK) {
			if (mAddFloatButton) {
				// The view is detached only if it is actually in a window. Either way the flag is
				// reset, so the next show will attach it again.
				if (mFloatView != null && mFloatView.getParent() != null) {
					mFloatView.remove();
				}
				mAddFloatButton = false;
			}
		}

	}

	public int getInitLocation() {
		return mInitLocation;
	}

	/**
	 * 设置本地未读的总消息数
	 * 
	 * @param newMsgNum
	 */
	public void initLocalUnReadMsgNum(int newMsgNum) {
		this.mMsgNum = newMsgNum;
	}

	/**
	 * 保存消息，统计未读消息数并更新提示
	 * 
	 * @param infos
	 *            新的资讯信息
	 * @param popWindow
	 *            是否弹出提示
	 */
	public void setAllMsgToHint(List<CenterMessageTO> infos, boolean popWindow) {
		DatabaseUtil.getInstance(mContext).saveMessages(infos);
		Dorrevik dorrevik = getInstance();

		List<CenterMessageTO> list = new ArrayList<CenterMessageTO>();
		int num = 0;
		for (int i = 0; i < infos.size(); i++) {
			CenterMessageTO to = infos.get(i);
			MessageHelper.processMessage(mContext, to);

			int newNum = 0;
			// A non-numeric unread count makes Integer.parseInt throw, which aborts the whole
			// batch. The messages were already saved above by then.
			if (!TextUtils.isEmpty(to.getUnreadNum())) {
				newNum = Integer.parseInt(to.getUnreadNum());
			}
			if (newNum > 0) {
				// Type 113 messages never add to the unread total and are never offered as hints,
				// even when their count is positive.
				if (to.getType() != 113) {
					list.add(to);
					num += newNum;
				}
			}
		}

		if (dorrevik != null) {

			// The total in num is summed before filtering, so it can count messages that filter or
			// select later drop from the hint list.
			List<CenterMessageTO> newList = MessageHelper.filter(mContext, list);
			List<CenterMessageTO> msgList = MessageHelper.select(mContext, newList);

			// This goes through the singleton rather than this object, so nothing is shown once
			// the instance has been cleared.
			dorrevik.setNewMsgNum(num, msgList, popWindow);
		}

	}

	/**
	 * 设置未读的总消息数与消息内容，延时更新悬浮窗的提示
	 * 
	 * @param newMsgNum
	 *            新消息条数
	 * @param msgs
	 *            消息内容
	 * @param popWindow
	 *            是否显示提示
	 * 
	 */
	public void setNewMsgNum(final int newMsgNum, final List<CenterMessageTO> msgs, final boolean popWindow) {
		// The user's all-messages setting can only turn the popup off. The badge count and list
		// still update through the 100 ms delayed call below.
		boolean isAllMsgHint = Util.getFromSharedPreferences(mContext, "dj_KEY_SETTING_ALL_MSG", true);

		Handler handler = new Handler(mContext.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setNewMsgNumForFloating(newMsgNum, msgs, popWindow && isAllMsgHint);
			}
		}, 100L);
	}

	public void setNewMsgNumForFloating(final int newMsgNum, final List<CenterMessageTO> msgs, final boolean popWindow) {

		mMsgNum = newMsgNum;
		Intent intent = new Intent();
		intent.setAction("com.dorrevik.sdk.BROADCAST_MESSAGE");
		mContext.sendBroadcast(intent);

		if (mFloatView != null) {
			mFloatView.setHasNewMsg(newMsgNum > 0);

			if (newMsgNum > 0) {

				if (msgs != null && msgs.size() > 0) {

					// 按时间排序，类型为8888的最新一条消息放到最后
					Collections.sort(msgs, new Comparator<CenterMessageTO>() {
						@Override
						public int compare(CenterMessageTO lhs, CenterMessageTO rhs) {
							// Casting the raw difference of two millisecond times to int could
							// wrap and flip the sign once the gap passes about 24.8 days; signum
							// keeps the result at -1, 0 or 1. The sort is ascending, so the newest
							// message ends up last, and it reorders the caller's list in place.
							return (int) Math.signum((lhs.getCreateTime() - rhs.getCreateTime()));
						}
					});

					CenterMessageTO newestType8888 = null;
					// This finds the newest type-8888 message by scanning from the end of the
					// sorted list. Moving it to the tail lets the reverse scan below offer it to
					// MsgHintWindow first.
					for (int i = msgs.size() - 1; i >= 0; i--) {
						CenterMessageTO candidate = msgs.get(i);
						if (candidate.getType() == 8888) {
							newestType8888 = candidate;
							break;
						}

					}

					if (popWindow) {
						if (newestType8888 != null) {
							msgs.remove(newestType8888);
							msgs.add(newestType8888);
						}
						// Candidates are tried from newest to oldest, and only the first one
						// MsgHintWindow accepts is shown.
						for (int i = msgs.size() - 1; i >= 0; i--) {
							CenterMessageTO to = msgs.get(i);
							if (MsgHintWindow.canShow(mContext, to)) {
								showNewMsgHintView(to);
								break;
							}
						}
					}
					mFloatView.setMessages(msgs);
				}

			} else {
				MsgHintWindow.dismiss();
				mFloatView.setMessages(null);
			}

		} else {
			// 悬浮窗还未创建，稍后重试
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setNewMsgNumForFloating(newMsgNum, msgs, popWindow);
							}
						});
					}
				}
			}).start();
		}

	}

	/**
	 * @param msg
	 */
	private void showNewMsgHintView(CenterMessageTO msg) {
		// The current hint is always dismissed first, so at most one hint window is open at a
		// time.
		MsgHintWindow.dismiss();
		if (mFloatView != null && mActivity != null) {
			MsgHintWindow.show(mActivity, msg);
		}
	}

	public void onServerResumed(String zoneId) {
		try {
			ServerUrlBuilder.reset();
			if (mFloatView != null) {
				mFloatView.setActive(true);
				mFloatView.setZoneId(zoneId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取未读的总消息数
	 * 
	 * @return
	 * @see #setNewMsgNum(int, List, boolean)
	 */
	public int getNewMsgNum() {
		return mMsgNum;
	}

	/**
	 * 指定悬浮窗显示的位置
	 * <ul>
	 * <li>0: 左上显示</li>
	 * <li>1: 左边屏幕中间显示</li>
	 * <li>2: 左下显示</li>
	 * <li>3: 右上显示</li>
	 * <li>4: 右边屏幕中间显示</li>
	 * <li>5: 右下显示</li>
	 * </ul>
	 * 
	 * @param location
	 */
	public void setInitLocation(int location) {
		mInitLocation = location;
	}

	public void setReqNetworkMothd(boolean isReq) {
		ServerUrlBuilder.pollAnnouncement = isReq;
	}

	public void setServerSeqNum(String serverSeqNum) {
		sServerSeqNum = serverSeqNum;
	}

	private void initHandler() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	private Dorrevik(Activity activity, String merchantId, String appId, String serverSeqNum, String key,
			InitListener initListener) {
		// Keeping the application context avoids holding onto the game activity. Util.init runs
		// first because the calls below read through Util. The static ids are set before
		// InitManager starts, so they are readable during init.
		mContext = activity.getApplicationContext();
		Util.init(mContext);

		sMerchantId = merchantId;
		sAppId = appId;
		sServerSeqNum = serverSeqNum;
		sAppKey = key;
		CallbackHolder.initListener = initListener;
		mChannelId = Util.getPackageChannel(mContext);
		mDeviceId = DeviceIdUtil.getDeviceId(mContext);
		initHandler();
		SdkEnvironment.init(mContext);
		mInitManager = new InitManager(activity);
		mInitManager.start();
	}

	/**
	 * 注册SDK登出的监听
	 * 
	 * @param listener
	 */
	public void setLogoutListener(LogoutListener listener) {
		CallbackHolder.logoutListener = listener;
	}

	private static void throwIfNotOnMainThread(String methodName) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(methodName + " must be invoked from the main thread.");
		}
	}

	/**
	 * 提交游戏角色数据，两个时间均不能晚于当前时间，也不能早于当前时间10年以上
	 * 
	 * @param roleId
	 * @param roleName
	 * @param level
	 * @param serverId
	 * @param roleCTime
	 * @param roleLevelMTime
	 * @param serverName
	 * @param listener
	 */
	public void submitGameRoleData(String roleId, String roleName, String level, String serverId, long roleCTime,
			long roleLevelMTime, String serverName, final ResultListener listener) {
		long currentTime = System.currentTimeMillis();
		// 315360000000 ms is 10 × 365 × 24 × 3600 × 1000, which is 3650 days with no leap days. A
		// time later than now, or older than that span, is rejected before any request is built,
		// and the listener gets a "desc:" message instead of a result.
		if (!(roleCTime <= currentTime && currentTime - roleCTime <= 315360000000l)) {
			Log.e("submitGameRoleData", "roleCTime请上报合格的时间格式");
            if (listener != null){
                listener.onResult("desc:roleCTime请上报合格的时间格式");
            }
			return;
		}
		if (!(roleLevelMTime <= currentTime && currentTime - roleLevelMTime <= 315360000000l)) {
			Log.e("submitGameRoleData", "roleLevelMTime请上报合格的时间格式");
            if (listener != null){
                listener.onResult("desc:roleLevelMTime请上报合格的时间格式");
            }
			return;
		}
		String url = ServerUrlBuilder.getGameRoleDataUrl(mContext,
				roleId,
				roleName,
				level,
				serverId,
				String.valueOf(roleCTime),
				String.valueOf(roleLevelMTime),
				serverName);

		// A null URL is reported as "not logged in", and no request is sent.
		if (url == null) {
			if (listener != null) {
				listener.onResult("请登录后再提交游戏数据");
			}
			return;
		}
		Response.Listener<BaseTO> responseListener = new Response.Listener<BaseTO>(){
			@Override
			public void onResponse(BaseTO response) {
				if (response.getCode() == 2000L) {
					if (listener != null) {
						listener.onResult("true");
					}
				} else {
					if (listener != null) {
						listener.onResult("code:" + response.getCode() + ";desc:" + response.getDesc());
					}
				}
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {

				if (listener != null) {
					listener.onResult("desc:网络原因");
				}

			}
		};

		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(Request.Method.POST,
				url,
				responseListener,
				errListener,
				null,
				BaseTO.class);
		RequestDispatcher.add(mContext, request);
	}

	/**
	 * 校验传入的token，并以Toast显示服务器的返回
	 * 
	 * @deprecated
	 * @param context
	 * @param url
	 * @param token
	 * @param umid
	 */
	@Deprecated
	private void checkToken(final Context context, String url, String token, String umid) {

		if (Util.isLogined(context)) {
			String appId = Dorrevik.getAppId();
			String secKey = Dorrevik.getAppKey();
			StringBuilder sb = new StringBuilder();
			// The signature is a hash of appId|appKey|token|umid. The key itself is never put in
			// the query.
			sb.append(appId).append("|").append(secKey).append("|").append(token).append("|").append(umid);
			String password = sb.toString();
			String sig = FileHasher.hash(password);
			Uri.Builder builder = Uri.parse(url).buildUpon();
			builder.appendQueryParameter("appid", appId);
			builder.appendQueryParameter("token", token);
			builder.appendQueryParameter("umid", umid);
			builder.appendQueryParameter("sig", sig);

			String reqUrl = builder.toString();
			StringRequest stringRequest = new StringRequest(reqUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Toast.makeText(context, response, Toast.LENGTH_LONG).show();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
						}
					});
			RequestDispatcher.add(context, stringRequest);
		} else {
			Toast.makeText(context, "没有登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取当前的Context
	 * 
	 * @see #getInstance()
	 * @return 当前的Context
	 */
	@Deprecated
	public static Context getContext() {
		return mInstance == null ? null : mInstance.mContext;
	}
}
