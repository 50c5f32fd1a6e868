/*
 * Exposes methods to the recharge page's JavaScript on behalf of a UcenterRechargeFragment. Tips
 * map onto the fragment's progress dialog, a matching recharge result is passed to the stored
 * payment listener and then shown in a themed dialog, and other calls close the page, run a
 * lottery or open a URL in SdkActivity.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.CallbackListener;
import com.dorrevik.CallbackStatus;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.dialog.ThemedDialog;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.LotteryHelper;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

public class UcenterRechargeBridge {

	private static final String TAG = UcenterRechargeBridge.class.getName();
	UcenterRechargeFragment mFragment;
	
	public UcenterRechargeBridge(UcenterRechargeFragment fragment) {
		mFragment = fragment;
	}
	
	@JavascriptInterface
	public void showTip(String message, int showTipType){
		// Only type 1 shows a cancelable progress dialog; every other type is ignored.
		if(showTipType == 1){
			mFragment.showProgress(message, null, true);
		}
	}
	
	@JavascriptInterface
	public void hideTip(int hideTipType){
		// The type argument is not read; this always removes whatever dialog the show methods last
		// added.
		mFragment.dismissDialog();
	}
	
	@JavascriptInterface
	public void onResult(String resultHtml){
		// Results are ignored unless they start with an opening brace and contain the recharge
		// keyword string.
		if(resultHtml == null || !resultHtml.startsWith("{")){
			return;
		}
		if(!resultHtml.contains(mFragment.getAppContext().getString(ResourceIds.string.rechargeResultKeyword))){
			return;
		}
		// 支付结果只回调一次：回调后清除监听，离开页面时不再回调2002
		CallbackListener<String> listener = CallbackHolder.paymentListener;
		CallbackHolder.paymentListener = null;
		if (listener != null) {
			listener.callback(CallbackStatus.SUCCESS, resultHtml);
		}
		ThemedDialog themedDialog = new ThemedDialog(mFragment.getActivity(),ResourceIds.style.resultDialogTheme);
		WindowManager.LayoutParams layoutParams = themedDialog.getWindow().getAttributes();
		// The dialog width comes from an integer resource in dp converted to pixels for the
		// activity's display.
		layoutParams.width = Util.dip2px(mFragment.getActivity(), mFragment.getAppContext().getResources().getInteger(ResourceIds.integer.resultDialogWidth));
		themedDialog.getWindow().setAttributes(layoutParams);
		// The result dialog goes through showDialogFragment, so it replaces any earlier result
		// dialog but is not closed by hideTip.
		mFragment.showDialogFragment(themedDialog, ThemedDialog.class.getName(), null);
	}
	
	@JavascriptInterface
	public void closeDialog(){
		mFragment.finishActivity();
	}
	
	@JavascriptInterface
	public void goBack(){
		mFragment.isBackIntercepted();
	}
	
	@JavascriptInterface
	public void doLottery(long lotteryTicketId, int ticketType, String url, int eventType, long lotteryEventId){
		LotteryHelper.doLottery(mFragment.getAppContext(), null, lotteryTicketId, 
				ticketType, url, "", eventType, lotteryEventId);
	}
	
	@JavascriptInterface
	public void openWebView(String url){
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
