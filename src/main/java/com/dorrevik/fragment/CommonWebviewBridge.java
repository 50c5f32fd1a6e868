/*
 * Exposes methods to page JavaScript on behalf of a CommonWebviewFragment. Each call turns into an
 * action on that fragment, its host page, or the application context: copying text, setting the
 * title, logging out, returning a lottery result, launching other apps or pages, and closing the
 * page. When no host is set, opening and closing pages fall back to starting SdkActivity or
 * finishing the activity.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.LotteryHelper;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import java.util.List;

class CommonWebviewBridge {

	private CommonWebviewFragment mFragment;

	public CommonWebviewBridge(CommonWebviewFragment fragment) {
		mFragment = fragment;
	}

	@JavascriptInterface
	public void copyToClipboard(String copyString, String msg) {

		// The text is copied only when the clipboard service is available; an empty message shows
		// the default copied text instead.
		ClipboardManager clip = (ClipboardManager) mFragment.getAppContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clip != null) {
			clip.setText(copyString);
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(mFragment.getAppContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mFragment.getAppContext(),
						ResourceIds.string.copiedToClipboard, Toast.LENGTH_LONG).show();
			}
		}
	}

	@JavascriptInterface
	public void setActionBarTitle(String title) {
		mFragment.setActionBarTitle(title);
	}

	@JavascriptInterface
	public void logout() {
		mFragment.logout();
	}

	@JavascriptInterface
	public void getLotteryResult(boolean result) {
		Intent intent = new Intent();
		intent.putExtra(LotteryFragment.REWARD_KEY, result);
		// The boolean reaches the caller as an extra under LotteryFragment.REWARD_KEY, and the
		// activity finishes straight after the result is set.
		mFragment.setActivityResult(2000, intent);
		mFragment.finishActivity();
	}

	@JavascriptInterface
	public void startApp(String packName) {
		try {
			Intent intent = mFragment.getAppContext().getPackageManager()
					.getLaunchIntentForPackage(packName);
			if (intent != null) {
				// The launch intent is rebuilt as a new-task launcher start because it is sent
				// from the application context; an unknown package returns a null intent and
				// nothing happens.
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mFragment.getAppContext().startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void doLottery(long lotteryTicketId, int ticketType, String url, int eventType,
			long lotteryEventId) {
		LotteryHelper.doLottery(mFragment.getAppContext(), null, lotteryTicketId,
				ticketType, url, "", eventType, lotteryEventId);
	}
	
	@JavascriptInterface
	public void gotoCustomer() {
		UserTO user = Util.getUserTO(mFragment.getAppContext());
		if(mFragment == null || mFragment.host == null || user == null){
			return;
		}
		List<DrogueMenuTo> menus = mFragment.host.menuList;
		// Every menu entry of that type is opened, not just the first match.
		for (int i = 0; i < menus.size(); i++) {
			// 8: 客服中心菜单
			if(menus.get(i).getType()==8){
				mFragment.host.openMenu(menus.get(i), i);
			}
		}
	}
	
	@JavascriptInterface
	public void openWebView(String url) {
		if(mFragment.host != null) {
			mFragment.host.openWebPage("", url);
		} else {
			// Without a host, the URL opens in a new SdkActivity; the new-task flag is added
			// whenever the context is not an Activity, which always holds for the application
			// context.
			Intent intent = new Intent();
			intent.putExtra("KEY_POSITION", 5);
			intent.putExtra("KEY_LINK", url);
			intent.putExtra("KEY_THEME", ResourceIds.style.webViewTheme);
			intent.setClass(mFragment.getAppContext(), SdkActivity.class);
			if (!(mFragment.getAppContext() instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mFragment.getAppContext().startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void closeWebView(String html) {
		if(mFragment.host != null) {
			mFragment.host.closeCurrentPage();
			mFragment.host.showResult("", html, "");
		} else {
			// The success or failure toast depends only on whether the text contains the literal
			// result=true.
			if (html.contains("result=true")) {
				Toast.makeText(mFragment.getAppContext(), mFragment.getAppContext().getString(ResourceIds.string.closeWebViewSuccess), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mFragment.getAppContext(), mFragment.getAppContext().getString(ResourceIds.string.closeWebViewFailure), Toast.LENGTH_LONG).show();
			}
			mFragment.finishActivity();
		}
	}
}
