/*
 * Builds a dialog in code with a message above a horizontal row that holds the negative and then
 * the positive button. Both buttons start hidden. Each setter shows its button, sets its text and
 * wires a click that reports the matching BUTTON_NEGATIVE or BUTTON_POSITIVE value to the
 * listener, then dismisses the dialog.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一段文字和取消、确认两个按钮（在代码中构建）。按钮只在设置后显示，
 * 点击时以 BUTTON_NEGATIVE / BUTTON_POSITIVE 回调，然后关闭对话框。
 */
public class ConfirmDialog extends Dialog {

	private final TextView messageView;
	private final Button negativeButton;
	private final Button positiveButton;

	public ConfirmDialog(Context context) {
		super(context);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to pixels. For example, density 2.0 gives 32 px, and the cast drops any
		// fraction.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		messageView = new TextView(context);
		messageView.setPadding(0, 0, 0, padding);
		layout.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negativeButton = addButton(buttons);
		positiveButton = addButton(buttons);
		layout.addView(buttons);
		setContentView(layout);
	}

	private Button addButton(LinearLayout parent) {
		Button button = new Button(getContext());
		button.setVisibility(View.GONE);
		// Zero width with weight 1 makes the visible buttons share the row equally. A GONE button
		// takes no space, so a single shown button fills the whole row.
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Calling a setter again replaces the previous click listener on that button.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the click then only dismisses the dialog.
				if (listener != null) {
					listener.onClick(ConfirmDialog.this, which);
				}
				dismiss();
			}
		});
	}
}
