/*
 * Shows at most one message bubble beside an activity's floating button and removes it when
 * tapped. sHintView holds the current bubble. show always dismisses it first, and FloatView's
 * click also calls dismiss. canShow checks the message content and two preference switches,
 * separately from show.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.util.Util;

/**
 * 新消息提示：在游戏Activity中悬浮按钮的旁边显示一条消息的内容，同一时间最多一个，点击后关闭。
 */
public final class MsgHintWindow {

	private static TextView sHintView;

	public static void dismiss() {
		if (sHintView != null) {
			ViewGroup parent = (ViewGroup) sHintView.getParent();
			if (parent != null) {
				parent.removeView(sHintView);
			}
			sHintView = null;
		}
	}

	/**
	 * 消息有内容，且总开关"dj_KEY_SETTING_ALL_MSG"和它类型的开关"dj_KEY_SETTING_PREFIX_&lt;type&gt;"
	 * 都打开（没有保存时为打开）时可以提示
	 */
	public static boolean canShow(Context context, CenterMessageTO msg) {
		return msg != null && !TextUtils.isEmpty(msg.getContent())
				&& Util.getFromSharedPreferences(context, "dj_KEY_SETTING_ALL_MSG", true)
				&& Util.getFromSharedPreferences(context, "dj_KEY_SETTING_PREFIX_" + msg.getType(), true);
	}

	/**
	 * 在activity的悬浮按钮旁显示消息的发送者和内容；activity上没有悬浮按钮时不显示
	 */
	public static void show(Activity activity, CenterMessageTO msg) {
		dismiss();
		ViewGroup content = activity.findViewById(android.R.id.content);
		FloatView button = null;
		// If the content view has several FloatView children, the last one found is used.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof FloatView) {
				button = (FloatView) content.getChildAt(i);
			}
		}
		// A missing or hidden button means no bubble is built or attached.
		if (button == null || button.getVisibility() != View.VISIBLE) {
			return;
		}

		TextView hint = new TextView(activity);
		hint.setText(TextUtils.isEmpty(msg.getName()) ? msg.getContent() : msg.getName() + "：" + msg.getContent());
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hint.setMaxLines(2);
		hint.setEllipsize(TextUtils.TruncateAt.END);
		hint.setMaxWidth(Util.dip2px(activity, 240));
		int padding = Util.dip2px(activity, 8);
		hint.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(padding);
		hint.setBackground(background);
		hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 与按钮同一角落，水平方向让出按钮的宽度
		FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) button.getLayoutParams();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, buttonParams.gravity);
		// The bubble shares the button's gravity, so it lines up with the same vertical edge. The
		// margin on the button's side clears the button's width plus 4dp; a 48dp button on the
		// right gives a 52dp right margin.
		int offset = buttonParams.width + Util.dip2px(activity, 4);
		if ((buttonParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
			params.leftMargin = offset;
		} else {
			params.rightMargin = offset;
		}
		content.addView(hint, params);
		// The bubble is stored only after it is added, so dismiss can find it and remove it from
		// its parent.
		sHintView = hint;
	}
}
