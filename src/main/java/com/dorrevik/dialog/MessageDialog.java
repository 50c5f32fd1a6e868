/*
 * Builds a waiting dialog in code: a spinning progress bar, with a message to its right that stays
 * hidden until setMessage supplies non-empty text.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：一个转圈的进度条和一行提示文字（在代码中构建）
 */
public class MessageDialog extends Dialog {

	private final TextView messageView;

	public MessageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		// The left padding separates the text from the spinner, and it only takes space while the
		// text is visible.
		messageView.setPadding(padding, 0, 0, 0);
		messageView.setVisibility(View.GONE);
		layout.addView(messageView);
		setContentView(layout);
	}

	/**
	 * @param message 提示文字；为空时只显示进度条
	 */
	public void setMessage(String message) {
		messageView.setText(message);
		// Null or empty text hides the view, so the dialog shows just the spinner. Any other text
		// makes the view visible again.
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
