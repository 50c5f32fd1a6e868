/*
 * Draws a round SDK button over the game's content view and opens SdkActivity when it is tapped.
 * attach puts it into an activity's android.R.id.content FrameLayout using createLayoutParams, and
 * show makes it visible unless FloatViewHelper.hidden is set. remove and pause cancel the fade
 * timer. Each tap, or setActive(true), makes the button opaque and reposts mInactiveRunnable,
 * which drops the alpha to half after ACTIVE_DURATION. setHasNewMsg and setMessages only change
 * what onDraw paints in the badge, and setZoneId only changes the extra sent with the next click.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.floatview.FloatViewHelper;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮按钮：加在游戏Activity的内容布局（android.R.id.content）中，位于{@link Dorrevik#getInitLocation()}
 * 指定的位置（0-5，见Dorrevik.LOCATION_*），点击打开SDK面板；有新消息时右上角画出角标（消息条数）。
 * 按钮画在代码中，不用资源。
 */
public class FloatView extends View {

	/** 点击或显示后保持不透明的时长，之后变为半透明 */
	private static final long ACTIVE_DURATION = 3000L;
	private static final int BUTTON_COLOR = 0xFF2D8CF0;
	private static final int BADGE_COLOR = 0xFFF04134;

	private final Dorrevik mDorrevik;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mSize;
	private Activity mActivity;
	private boolean mHasNewMsg;
	private List<CenterMessageTO> mMessages;
	private String mZoneId;

	private final Runnable mInactiveRunnable = new Runnable() {
		@Override
		public void run() {
			setActive(false);
		}
	};

	public FloatView(Activity activity, Dorrevik dorrevik) {
		super(activity);
		mActivity = activity;
		mDorrevik = dorrevik;
		mSize = Util.dip2px(activity, 48);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarting the active state on each tap keeps the button opaque for a full
				// ACTIVE_DURATION after the last tap. Any open message hint is closed before the
				// panel opens.
				setActive(true);
				MsgHintWindow.dismiss();
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 40);
				intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
				if (!TextUtils.isEmpty(mZoneId)) {
					intent.putExtra("KEY_ZONE_ID", mZoneId);
				}
				intent.setClass(mActivity, SdkActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}

	public final Activity getAttachedActivity() {
		return mActivity;
	}

	/**
	 * 加到activity的内容布局中；已在另一个activity中时先从那里移除
	 */
	public final void attach(Activity activity) {
		// A view can have only one parent, so moving to a different activity detaches it from the
		// old one first. Calling again with the same activity while already attached adds nothing.
		if (getParent() != null && activity != mActivity) {
			remove();
		}
		mActivity = activity;
		if (getParent() == null) {
			ViewGroup content = activity.findViewById(android.R.id.content);
			content.addView(this, createLayoutParams());
		}
	}

	/**
	 * 显示按钮；本次运行中被用户隐藏（{@link FloatViewHelper#hidden}）时保持隐藏
	 */
	public final void show() {
		setVisibility(FloatViewHelper.hidden ? GONE : VISIBLE);
		bringToFront();
	}

	public final void remove() {
		// Cancelling here keeps the pending fade from running after the view has been taken off
		// its parent.
		removeCallbacks(mInactiveRunnable);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	public final void pause() {
		removeCallbacks(mInactiveRunnable);
	}

	/**
	 * 活跃时不透明，{@link #ACTIVE_DURATION}后自动变为不活跃（半透明）
	 */
	public final void setActive(boolean active) {
		// Clearing the pending runnable first means only the latest call schedules a fade.
		// setActive(false) leaves nothing scheduled.
		removeCallbacks(mInactiveRunnable);
		setAlpha(active ? 1f : 0.5f);
		if (active) {
			postDelayed(mInactiveRunnable, ACTIVE_DURATION);
		}
	}

	public final void setHasNewMsg(boolean hasNewMsg) {
		mHasNewMsg = hasNewMsg;
		invalidate();
	}

	/**
	 * @param messages 要提示的消息，null表示没有；角标显示其条数
	 */
	public final void setMessages(List<CenterMessageTO> messages) {
		// A copy is kept, so later changes to the caller's list do not change the badge count.
		mMessages = messages == null ? null : new ArrayList<CenterMessageTO>(messages);
		invalidate();
	}

	/**
	 * 记下区服id，点击打开面板时作为"KEY_ZONE_ID"传入
	 */
	public final void setZoneId(String zoneId) {
		mZoneId = zoneId;
	}

	/**
	 * 屏幕旋转等配置变化后按新的屏幕重新布局，按钮保持在原来的角落
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getParent() != null) {
			setLayoutParams(createLayoutParams());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mSize, mSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = mSize / 2f;
		mPaint.setColor(BUTTON_COLOR);
		canvas.drawCircle(r, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(r);
		// Subtracting half of ascent plus descent centers the glyph vertically on r, because
		// ascent is negative and descent positive.
		canvas.drawText("D", r, r - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		if (mHasNewMsg) {
			float badge = mSize / 5f;
			mPaint.setColor(BADGE_COLOR);
			// The badge radius is a fifth of the button, and its center sits one radius in from
			// the top and right edges, so it touches both. For example, an mSize of 120 gives a
			// radius-24 circle at (96, 24).
			canvas.drawCircle(mSize - badge, badge, badge, mPaint);
			int count = mMessages == null ? 0 : mMessages.size();
			if (count > 0) {
				mPaint.setColor(Color.WHITE);
				mPaint.setTextSize(badge * 1.4f);
				// With the flag set but no messages, only a plain dot is drawn. Counts above 99
				// are shown as 99.
				canvas.drawText(count > 99 ? "99" : String.valueOf(count), mSize - badge,
						badge - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			}
		}
	}

	private FrameLayout.LayoutParams createLayoutParams() {
		int gravity;
		switch (mDorrevik.getInitLocation()) {
		case Dorrevik.LOCATION_LEFT_TOP:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case Dorrevik.LOCATION_LEFT_CENTER_VERTICAL:
			gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		case Dorrevik.LOCATION_LEFT_BOTTOM:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case Dorrevik.LOCATION_RIGHT_TOP:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case Dorrevik.LOCATION_RIGHT_CENTER_VERTICAL:
			gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		// Any location value not matched above, including out-of-range ones, puts the button at
		// the bottom right.
		default:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		return new FrameLayout.LayoutParams(mSize, mSize, gravity);
	}
}
