/*
 * Shows a WebView that loads the link argument with JavaScript enabled and exposes a
 * CommonWebviewBridge to the page under the name "dorrevik". The page can set the activity title
 * and ask for logout through this fragment. The WebView is kept when the view is recreated, and
 * back presses walk the web history before the caller handles them.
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

import com.dorrevik.Dorrevik;

/**
 * 通用网页：加载KEY_LINK，页面通过CommonWebviewBridge（JavaScript接口"dorrevik"）调用SDK。
 * 既可独立显示在SdkActivity中，也可作为AdvFragment的子页面（见setHost）。
 */
public class CommonWebviewFragment extends BaseDialogFragment {

	private WebView mWebView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page is built and loaded once; later calls reuse it, so it is not reloaded.
		if (mWebView == null) {
			mWebView = new WebView(getActivity());
			mWebView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this view instead of handing it
			// to another app.
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.addJavascriptInterface(new CommonWebviewBridge(this), "dorrevik");
			// Arguments carrying the link must be set before the view is first created.
			mWebView.loadUrl(getArguments().getString("KEY_LINK"));
		}
		// The kept WebView is detached from its previous container before it is returned again.
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		if (parent != null) {
			parent.removeView(mWebView);
		}
		return mWebView;
	}

	/**
	 * 页面设置标题
	 */
	public void setActionBarTitle(final String title) {
		final Activity activity = getActivity();
		if (activity != null) {
			// Bridge calls arrive on the JavaScript thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setTitle(title);
				}
			});
		}
	}

	/**
	 * 页面要求退出登录：退出当前用户并关闭页面
	 */
	public void logout() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dorrevik dorrevik = Dorrevik.getInstance();
					// When no instance exists, logout is skipped, but the page still closes.
					if (dorrevik != null) {
						dorrevik.logout(appContext);
					}
					finishActivity();
				}
			});
		}
	}

	@Override
	public final boolean isBackIntercepted() {
		// Returns false once there is no web history left, letting the caller handle back.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}
