/*
 * Spins a ring of 16 lamps around a red disc by redrawing it at a fixed interval. Once start has
 * run, mTick advances mStep on a main-looper Handler and reposts itself every mInterval ms.
 * setInterval and reattaching to a window both restart the wait with the current interval, and
 * detaching cancels it.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转盘外圈的灯盘：一圈彩灯，每隔interval毫秒转动半格，视图在代码中绘制。
 * 抽奖时间隔变短，灯盘转得更快。
 */
public class LotteryWheelDisc extends View {

	private static final int LAMP_COUNT = 16;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mInterval = 500;
	private boolean mStarted;
	/**
	 * 已经转动的半格数
	 */
	private int mStep;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// mStep wraps at 32 because 32 half-spacings make one full turn, after which the
			// picture repeats.
			mStep = (mStep + 1) % (LAMP_COUNT * 2);
			invalidate();
			mHandler.postDelayed(this, mInterval);
		}
	};

	public LotteryWheelDisc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.postDelayed(mTick, mInterval);
		}
	}

	/**
	 * 设置转动的间隔(毫秒)，立即按新间隔转动
	 */
	public final void setInterval(int ms) {
		mInterval = ms;
		if (mStarted) {
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, mInterval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mStarted) {
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口后不再转动，重新显示时继续
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#D8322B"));
		canvas.drawCircle(cx, cy, radius, mPaint);
		float lampRadius = radius / 16f;
		// Lamp centers sit two lamp radii inside the rim, which leaves a gap of one lamp radius.
		float lampDistance = radius - lampRadius * 2;
		float spacing = 360f / LAMP_COUNT;
		canvas.save();
		// Each step turns the ring by half a lamp spacing, 11.25 degrees, so step 3 gives 33.75.
		// The color parity also flips on every step, which makes the lamps appear to blink.
		canvas.rotate(mStep * spacing / 2, cx, cy);
		for (int i = 0; i < LAMP_COUNT; i++) {
			mPaint.setColor((i + mStep) % 2 == 0 ? Color.parseColor("#FFD800") : Color.WHITE);
			canvas.drawCircle(cx, cy - lampDistance, lampRadius, mPaint);
			canvas.rotate(spacing, cx, cy);
		}
		canvas.restore();
	}
}
