/*
 * Shows a dialog with no title bar whose whole content is the given view. Only closing on an
 * outside touch is configurable; the back key keeps Dialog's default cancel behaviour.
 */
package com.dorrevik.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 显示以一个View为内容的对话框
 */
public final class DialogHelper {

	/**
	 * 返回键总能关闭对话框（各内容布局都没有关闭按钮）。
	 *
	 * @param cancelOnTouchOutside 点击对话框外部是否关闭
	 */
	public static void showDialog(Activity activity, View content, boolean cancelOnTouchOutside) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
	}
}
