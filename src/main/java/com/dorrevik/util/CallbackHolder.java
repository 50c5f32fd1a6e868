package com.dorrevik.util;

import com.dorrevik.CallbackListener;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;

/**
 * 游戏传入的回调，由SDK页面在结束时读取
 */
public final class CallbackHolder {
	/** 初始化完成 */
	public static InitListener initListener;
	/** 通过加载页面初始化完成 */
	public static InitListener loadListener;
	/** 登录结果 */
	public static CallbackListener<LoginInfo> loginListener;
	/** 登出结果 */
	public static LogoutListener logoutListener;
	/** 支付结果 */
	public static CallbackListener<String> paymentListener;
	/** 退出页面的选择 */
	public static CallbackListener<String> exitListener;
}
