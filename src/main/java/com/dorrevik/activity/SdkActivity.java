/*
 * Hosts every SDK screen in a single activity. The launching intent's KEY_POSITION picks either a
 * confirm dialog or a fragment, and the same intent extras become that fragment's arguments. The
 * activity registers with ActivityRegistry in onCreate and unregisters in onDestroy. Dialog
 * answers go back through the shared PendingCallbacks.dialogCallback, and then the activity
 * finishes.
 */
package com.dorrevik.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.fragment.AdvFragment;
import com.dorrevik.fragment.BaseDialogFragment;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.fragment.ExitFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.LotteryGridFragment;
import com.dorrevik.fragment.LotteryWheelFragment;
import com.dorrevik.fragment.PayAmountFragment;
import com.dorrevik.fragment.UcenterRechargeFragment;
import com.dorrevik.fragment.UpgradeFragment;
import com.dorrevik.fragment.WebFragment;
import com.dorrevik.util.ActivityRegistry;
import com.dorrevik.util.PendingCallbacks;

/**
 * SDK的宿主Activity：按Intent的KEY_POSITION显示对应页面，Intent的extras即Fragment的参数。
 * KEY_THEME（style资源id）在创建前应用；返回键先交给页面的isBackIntercepted()。
 */
public class SdkActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate so the window is built with the requested
		// style. A value of 0 keeps the manifest theme.
		int theme = getIntent().getIntExtra("KEY_THEME", 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		ActivityRegistry.register(this);

		// An empty Bundle stands in for missing extras, so the lookups below never hit null. A
		// missing KEY_POSITION then reads as -1, which createFragment maps to null.
		Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		int position = args.getInt("KEY_POSITION", -1);
		// Position 18 shows a dialog instead of a fragment. It does so again when the activity is
		// recreated, because this branch ignores savedInstanceState.
		if (position == 18) {
			showConfirmDialog(args);
		} else if (savedInstanceState == null) {
			// A recreated activity gets its fragment back from the FragmentManager.
			Fragment fragment = createFragment(position, args);
			// An unknown position leaves nothing to show, so the activity closes itself instead of
			// staying empty.
			if (fragment == null) {
				finish();
				return;
			}
			// The fragment receives the same Bundle, including any keys createFragment added to
			// it, such as _url for position 5.
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/**
	 * KEY_POSITION对应的页面，未知的位置返回null
	 */
	private Fragment createFragment(int position, Bundle args) {
		switch (position) {
		case 0:
			return new LoginFragment();
		case 1:
			// 有金额时直接打开支付页面，否则先输入金额
			if (args.getFloat("KEY_MONEY") > 0) {
				return new UcenterRechargeFragment();
			}
			// A missing KEY_MONEY reads as 0, so the game lands on the amount-entry page.
			return new PayAmountFragment();
		case 111:
			return new UcenterRechargeFragment();
		case 5:
			// WebFragment reads its address from _url. KEY_LINK is copied into the shared args
			// before onCreate passes them to setArguments.
			args.putString("_url", args.getString("KEY_LINK"));
			if (args.getString("KEY_TITLE") != null) {
				setTitle(args.getString("KEY_TITLE"));
			}
			return new WebFragment();
		case 7:
			return new ExitFragment();
		case 13:
		case 14:
		case 40:
			return new AdvFragment();
		case 22:
			return new CommonWebviewFragment();
		case 41:
			// 样式4-6为九宫格，1-3为转盘
			if (args.getInt("KEY_LOTTERY_STYLE") >= 4) {
				return new LotteryGridFragment();
			}
			// A missing KEY_LOTTERY_STYLE reads as 0 and also ends up on the wheel.
			return new LotteryWheelFragment();
		case 42:
			return new UpgradeFragment();
		default:
			return null;
		}
	}

	/**
	 * 确认对话框：KEY_TEXT_BUTTON1取消（回调0），KEY_TEXT_BUTTON2确认（回调1），之后关闭页面
	 */
	private void showConfirmDialog(Bundle args) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(args.getString("KEY_CONTENT"));
		dialog.setNegativeButton(args.getString("KEY_TEXT_BUTTON1"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answerDialog(0);
			}
		});
		dialog.setPositiveButton(args.getString("KEY_TEXT_BUTTON2"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answerDialog(1);
			}
		});
		// Only the two buttons close it, so the waiting callback always hears one answer.
		dialog.setCancelable(false);
		dialog.show();
	}

	@SuppressWarnings("unchecked")
	private void answerDialog(int code) {
		// ConfirmDialog closes itself after the click.
		if (PendingCallbacks.dialogCallback != null) {
			// Cancel reports 0 and confirm reports 1. If no callback is registered, the answer is
			// dropped, but the page still closes.
			PendingCallbacks.dialogCallback.callback(code, null);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// KEY_CANCELABLE false (the exit dialog): back does not close the page.
		if (!getIntent().getBooleanExtra("KEY_CANCELABLE", true)) {
			return;
		}
		// The page fragment is looked up in android.R.id.content, the container onCreate added it
		// to.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Only a BaseDialogFragment page can stop the back press. Any other fragment falls through
		// to the default handling.
		if (fragment instanceof BaseDialogFragment && ((BaseDialogFragment) fragment).isBackIntercepted()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		ActivityRegistry.unregister(this);
		super.onDestroy();
	}
}
