/*
 * A plain Dialog whose whole appearance comes from the theme resource passed to the constructor.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定主题的对话框，外观（内容、背景、动画）由主题决定
 */
public class ThemedDialog extends Dialog {

	public ThemedDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
