/*
 * Shows the payment page in a WebView and reports a cancel to the payment listener when the screen
 * is left without the activity already finishing.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.CallbackStatus;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;

/**
 * 支付页面：加载参数中订单的支付地址，页面通过UcenterRechargeBridge（JavaScript接口"dorrevik"）调用SDK。
 * 页面报告充值成功时由桥回调2000，否则离开页面时回调2002（CallbackHolder.paymentListener），只回调一次。
 */
public class UcenterRechargeFragment extends BaseDialogFragment {

	/**
	 * Created on the first onCreateView and kept across later calls, so a recreated view reuses
	 * the loaded page instead of reloading it.
	 */
	private WebView mWebView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The URL is built from the stored user's access token, or from null when no user is
		// saved, together with the fragment's arguments.
		if (mWebView == null) {
			UserTO user = Util.getUserTO(appContext);
			mWebView = new WebView(getActivity());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.addJavascriptInterface(new UcenterRechargeBridge(this), "dorrevik");
			mWebView.loadUrl(ServerUrlBuilder.getPayUrl(appContext, user == null ? null : user.getAccessToken(),
					getArguments()));
		}
		// A reused WebView may still be attached to its old parent. A view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		if (parent != null) {
			parent.removeView(mWebView);
		}
		return mWebView;
	}

	/**
	 * 页面能后退时后退，否则关闭页面（返回键和页面的goBack都走这里）
	 */
	@Override
	public final boolean isBackIntercepted() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finishActivity();
		}
		// Always returns true, so the back press is consumed here even when the page closes.
		return true;
	}

	@Override
	protected void finishActivity() {
		// A page that is already finishing has answered.
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing() && CallbackHolder.paymentListener != null) {
			CallbackHolder.paymentListener.callback(CallbackStatus.CANCEL, "取消支付");
		}
		super.finishActivity();
	}
}
