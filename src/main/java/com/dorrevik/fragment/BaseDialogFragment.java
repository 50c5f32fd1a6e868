/*
 * A fragment base class that shows its dialogs as DialogFragments in its own child FragmentManager
 * instead of the activity's. showProgress, showWideDialog and showNonCancelableDialog share one
 * slot: each first calls dismissDialog, then adds a new CancelableDialogFragment under the
 * MessageDialog class-name tag and records it in currentDialog, all under one lock.
 * showDialogFragment is separate and replaces whatever uses the given tag without touching that
 * slot. The class also offers null-safe helpers that act on the activity, closes the page on
 * resume if the Dorrevik instance is gone, and clears the child manager on detach.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.dorrevik.Dorrevik;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import java.lang.reflect.Field;

/**
 * @description Fragment基类，可以在子FragmentManager中弹出dialog对话框
 */

public class BaseDialogFragment extends Fragment {

	// 通过反射取得mChildFragmentManager，在onDetach时将其清空
	private static final Field childFragmentManagerField;
	static {
		// If the field cannot be found, it stays null and onDetach skips the reset rather than
		// failing.
		Field field = null;
		try {
			field = Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			// Ignore
		}
		childFragmentManagerField = field;
	}

	protected Context appContext;
	/**
	 * Tracks only the dialog added by the three show methods, so dismissDialog never removes
	 * fragments added through showDialogFragment.
	 */
	private CancelableDialogFragment currentDialog;
	protected AdvFragment host;
	/**
	 * Serialises the dismiss-then-add sequence, which the bridges may start from their own calling
	 * threads.
	 */
	private Object lock = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null until onCreate runs; the bridges and the width calculation read it through
		// getAppContext.
		appContext = getActivity().getApplicationContext();
	}

	/**
	 * Removal of an earlier fragment with the same tag and the new add go into one transaction, so
	 * callers reusing a tag see only the newest dialog; the listener is attached only when one is
	 * given.
	 */
	public DialogFragment showDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener cancelListener) {
		// add dialog fragment to child fragment manager
		final FragmentManager fragmentManager = getChildFragmentManager();
		Fragment prev = fragmentManager.findFragmentByTag(tag);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (prev != null) {
			ft.remove(prev);
		}
		final CancelableDialogFragment cancelableDialogFragment = new CancelableDialogFragment();
		if (cancelListener != null) {
			cancelableDialogFragment.setCancelListener(cancelListener);
		}
		cancelableDialogFragment.setDialog(dialog);
		ft.add(cancelableDialogFragment, tag);
		// Committing while allowing state loss lets a dialog be shown even after the activity has
		// saved its state, at the cost of the change possibly not surviving a restore.
		ft.commitAllowingStateLoss();

		return cancelableDialogFragment;
	}

	private DialogFragment showDialogFragment(Dialog dialog, String tag) {
		return showDialogFragment(dialog, tag, null);
	}

	private void showProgress(String message, DialogInterface.OnCancelListener cancelListener) {
		showProgress(message, cancelListener, true);
	}

	public void showProgress(String message,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		if (getActivity() != null) {
			synchronized (lock) {
				dismissDialog();
				final FragmentTransaction tx = getChildFragmentManager().beginTransaction();

				final String dialogTag = MessageDialog.class.getName();
				MessageDialog dialog = new MessageDialog(getActivity());
				dialog.setMessage(message);
				// The listener and cancelable flag are set on both the dialog and the fragment;
				// DialogFragment installs itself as the dialog's cancel listener once attached, so
				// the fragment's copy is the one that reaches the caller.
				dialog.setOnCancelListener(cancelListener);
				dialog.setCancelable(cancelable);

				currentDialog = new CancelableDialogFragment();
				currentDialog.setDialog(dialog);
				currentDialog.setCancelListener(cancelListener);
				currentDialog.setCancelable(cancelable);

				tx.add(currentDialog, dialogTag);
				tx.commitAllowingStateLoss();
			}
		}
	}

	public final void showWideDialog() {
		if (getActivity() != null) {
			synchronized (lock) {
				dismissDialog();
				final FragmentTransaction tx = getChildFragmentManager().beginTransaction();

				final String dialogTag = MessageDialog.class.getName();
				MessageDialog dialog = new MessageDialog(getActivity());
				dialog.setMessage(null);
				dialog.setOnCancelListener(null);
				dialog.setCancelable(true);
				int screenWidth = Util.getScreenWidth(appContext);
				int screenHeight = Util.getScreenHeight(appContext);
				int margin = (int) appContext.getResources().getDimension(
						ResourceIds.dimen.dialogMargin);
				int dialogWidth;
				// In landscape the side gap is 220dp minus half the margin; e.g. width 1920, 220dp
				// giving 440px, margin 20 gives 1920 - (430 * 2) = 1060. In portrait a fixed 40dp
				// per side is used, so 1080 with 40dp giving 80px yields 920.
				if (screenWidth > screenHeight) {
					dialogWidth = screenWidth
							- ((Util.dip2px(appContext, 220) - margin / 2) * 2);
				} else {
					dialogWidth = screenWidth
							- (Util.dip2px(appContext, 40) * 2);
				}
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.width = dialogWidth;
				params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);

				currentDialog = new CancelableDialogFragment();
				currentDialog.setDialog(dialog);
				currentDialog.setCancelable(true);
				tx.setCustomAnimations(ResourceIds.anim.dialogEnter, ResourceIds.anim.dialogExit);
				tx.add(currentDialog, dialogTag);
				tx.commitAllowingStateLoss();
			}
		}
	}

	public final void showNonCancelableDialog() {
		if (getActivity() != null) {
			synchronized (lock) {
				dismissDialog();
				final FragmentTransaction tx = getChildFragmentManager().beginTransaction();

				final String dialogTag = MessageDialog.class.getName();
				MessageDialog dialog = new MessageDialog(getActivity());
				dialog.setMessage(null);
				dialog.setOnCancelListener(null);
				dialog.setCancelable(false);

				currentDialog = new CancelableDialogFragment();
				currentDialog.setDialog(dialog);
				currentDialog.setCancelable(false);

				tx.setCustomAnimations(ResourceIds.anim.dialogEnter, ResourceIds.anim.dialogExit);
				tx.add(currentDialog, dialogTag);
				tx.commitAllowingStateLoss();
			}
		}
	}

	public final void dismissDialog() {
		if (getActivity() != null) {
			synchronized (lock) {
				try{
					// A null currentDialog makes this a no-op, so calling it twice in a row is
					// harmless; any failure is printed and swallowed.
					if (currentDialog != null) {
						final FragmentTransaction tx = getChildFragmentManager().beginTransaction();
						tx.remove(currentDialog);
						tx.commitAllowingStateLoss();
						currentDialog = null;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 是否拦截返回键，默认不拦截；如返回键的点击需要自定义操作，需要重载此方法。
	 * 
	 * @return true表示已拦截返回键，否则false。
	 */
	public boolean isBackIntercepted() {
		return false;
	}

	protected void finishActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected final void setActivityResult(int resultCode, Intent data) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, data);
		}
	}

	protected void sendBroadcastSafely(Intent intent) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.sendBroadcast(intent);
		}
	}

	public final Context getAppContext() {
		return appContext;
	}

	/**
	 * 如果Downjoy实例被销毁的话，则关闭页面。
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Dorrevik.getInstance() == null) {
			finishActivity();
		}
	}

	public final void setHost(AdvFragment host) {
		this.host = host;
	}

	public final FragmentActivity getHostActivity() {
		// Prefers the host fragment's activity when a host has been set with setHost.
		return host != null ? host.getActivity() : getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (childFragmentManagerField != null) {
			try {
				// Resetting the private mChildFragmentManager makes getChildFragmentManager build
				// a fresh manager if the fragment is attached again.
				childFragmentManagerField.set(this, null);
			} catch (Exception e) {
			}
		}
	}
}
