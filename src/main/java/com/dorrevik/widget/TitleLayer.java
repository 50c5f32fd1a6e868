/*
 * Builds a horizontal bar in code: on the left a back label sized to its text, and beside it a
 * single-line title that takes the remaining width, both in white text and padded by 12 dp. The
 * setters only store values in fields, and nothing on screen changes until apply() copies them
 * onto the views, so callers set everything first and then call apply().
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 页面标题栏：左侧返回按钮和标题，视图在代码中创建。各setter只记录设置，{@link #apply()}时生效。
 */
public class TitleLayer extends LinearLayout {

	private final TextView mBackView;
	private final TextView mTitleView;
	/**
	 * Stays transparent until set, so apply() without setBarColor leaves the bar clear.
	 */
	private int mBarColor = Color.TRANSPARENT;
	private int mTitleResId;
	private OnClickListener mBackListener;

	public TitleLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = Util.dip2px(context, 12);

		mBackView = new TextView(context);
		mBackView.setText("< 返回");
		mBackView.setTextColor(Color.WHITE);
		mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mBackView.setGravity(Gravity.CENTER);
		mBackView.setPadding(padding, 0, padding, 0);
		addView(mBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setSingleLine(true);
		mTitleView.setPadding(0, 0, padding, 0);
		// A width of 0 with weight 1 gives the title all the width the back label leaves.
		addView(mTitleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	public final void setBarColor(int color) {
		mBarColor = color;
	}

	public final void setTitle(int resId) {
		mTitleResId = resId;
	}

	public final void setOnBackClickListener(OnClickListener listener) {
		mBackListener = listener;
	}

	/**
	 * 把颜色、标题和返回监听应用到视图上
	 */
	public final void apply() {
		setBackgroundColor(mBarColor);
		// A resource ID of 0 means no title was set, so the title keeps its earlier text.
		if (mTitleResId != 0) {
			mTitleView.setText(mTitleResId);
		}
		// The listener is set even when it is null, which replaces any earlier one.
		mBackView.setOnClickListener(mBackListener);
	}
}
