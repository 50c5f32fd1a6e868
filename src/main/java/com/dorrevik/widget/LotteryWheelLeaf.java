/*
 * Draws a wheel of mCount sectors with prize images under a fixed pointer at the top, and animates
 * it to a chosen sector. rotateTo computes the start and end angles and posts mFrame. mFrame runs
 * on a main-looper Handler every FRAME_DELAY ms for DURATION, easing mAngle toward the end angle,
 * and calls OnRotateListener when done. The owner then calls finishRotation to clear the rotating
 * flag and highlight the target, or reset to go back to angle 0.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 转盘：count个扇形，每个扇形显示一个奖品图片，顶部的指针指向抽中的奖品，视图在代码中绘制。
 * 第0个奖品开始于正上方，按顺时针排列。
 */
public class LotteryWheelLeaf extends View {

	/**
	 * 转动停止时的回调
	 */
	public interface OnRotateListener {
		void onRotateEnd();
	}

	private static final long DURATION = 4000;
	private static final int FRAME_DELAY = 16;
	private static final int TURNS = 5;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();
	private final RectF mBitmapRect = new RectF();
	private final Path mPointer = new Path();
	private OnRotateListener mListener;
	private List<Bitmap> mBitmaps;
	private int mCount;
	/**
	 * 当前转过的角度(顺时针)
	 */
	private float mAngle;
	private float mStartAngle;
	private float mEndAngle;
	private long mStartTime;
	private boolean mRotating;
	private int mTarget = -1;
	/**
	 * 转动结束后高亮的扇形，-1表示没有
	 */
	private int mSelected = -1;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			// Progress comes from elapsed uptime rather than a frame count, so late frames jump
			// ahead instead of stretching the spin.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) DURATION);
			// This is a cubic ease-out: fast at first and slowing to zero speed at t = 1. At t =
			// 0.5 the wheel has already covered 0.875 of the turn.
			float eased = 1f - (1f - t) * (1f - t) * (1f - t);
			mAngle = mStartAngle + (mEndAngle - mStartAngle) * eased;
			invalidate();
			if (t < 1f) {
				mHandler.postDelayed(this, FRAME_DELAY);
			} else if (mListener != null) {
				mListener.onRotateEnd();
			}
		}
	};

	public LotteryWheelLeaf(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnRotateListener(OnRotateListener listener) {
		mListener = listener;
	}

	/**
	 * 设置奖品图片，按奖品顺序；列表多于count个时使用最后count个
	 */
	public final void setBitmaps(List<Bitmap> bitmaps) {
		mBitmaps = bitmaps;
	}

	/**
	 * 设置扇形(奖品)个数
	 */
	public final void setCount(int count) {
		mCount = count;
	}

	/**
	 * 是否正在转动：从{@link #rotateTo(int)}开始，到{@link #finishRotation()}或{@link #reset()}为止
	 */
	public final boolean isRotating() {
		return mRotating;
	}

	/**
	 * 转动几圈后减速，停在第index个奖品上并回调{@link OnRotateListener#onRotateEnd()}；
	 * index不是有效的奖品位置时停在转动前的角度
	 */
	public final void rotateTo(int index) {
		mHandler.removeCallbacks(mFrame);
		mRotating = true;
		mTarget = index;
		mSelected = -1;
		// Starting from the angle modulo 360 keeps it from growing across spins without changing
		// what is drawn.
		float current = mAngle % 360f;
		float stop = current;
		if (index >= 0 && index < mCount) {
			// Turning clockwise by 360 minus the sector's center angle brings that center under
			// the pointer. With 8 sectors and index 2, the center is at 112.5, stop is 247.5, and
			// the end angle is 1800 + 247.5 = 2047.5.
			stop = 360f - (index + 0.5f) * 360f / mCount;
		}
		mStartAngle = current;
		mEndAngle = TURNS * 360f + stop;
		mAngle = current;
		mStartTime = SystemClock.uptimeMillis();
		mHandler.postDelayed(mFrame, FRAME_DELAY);
	}

	/**
	 * 结束转动：停在目标角度并高亮抽中的奖品
	 */
	public final void finishRotation() {
		mHandler.removeCallbacks(mFrame);
		if (mRotating) {
			mAngle = mEndAngle;
			mSelected = mTarget;
		}
		mRotating = false;
		invalidate();
	}

	/**
	 * 回到初始状态：角度归零，取消高亮
	 */
	public final void reset() {
		mHandler.removeCallbacks(mFrame);
		mRotating = false;
		mAngle = 0;
		mTarget = -1;
		mSelected = -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0 || mCount <= 0) {
			return;
		}
		float sweep = 360f / mCount;
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.save();
		canvas.rotate(mAngle, cx, cy);
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mCount; i++) {
			int color = i % 2 == 0 ? Color.parseColor("#FFF4E0") : Color.parseColor("#FFC870");
			mPaint.setColor(i == mSelected ? Color.parseColor("#FFD800") : color);
			// drawArc measures angles from three o'clock, so -90 starts sector 0 at the top.
			canvas.drawArc(mRect, -90 + i * sweep, sweep, true, mPaint);
		}
		if (mBitmaps != null) {
			int offset = Math.max(0, mBitmaps.size() - mCount);
			float size = radius * 0.3f;
			float distance = radius * 0.65f;
			for (int i = 0; i < mCount && offset + i < mBitmaps.size(); i++) {
				Bitmap bitmap = mBitmaps.get(offset + i);
				if (bitmap == null) {
					continue;
				}
				canvas.save();
				// Each image is turned to its sector's center, then drawn 0.65 radius out from the
				// middle at 0.3 radius in size.
				canvas.rotate((i + 0.5f) * sweep, cx, cy);
				mBitmapRect.set(cx - size / 2, cy - distance - size / 2, cx + size / 2, cy - distance + size / 2);
				canvas.drawBitmap(bitmap, null, mBitmapRect, mBitmapPaint);
				canvas.restore();
			}
		}
		canvas.restore();
		// 顶部指针
		float pointer = radius / 10f;
		// The pointer is drawn after restore, so it stays fixed while the sectors turn. Its tip
		// sits 1.5 pointer lengths below the rim.
		mPointer.reset();
		mPointer.moveTo(cx - pointer, cy - radius);
		mPointer.lineTo(cx + pointer, cy - radius);
		mPointer.lineTo(cx, cy - radius + pointer * 1.5f);
		mPointer.close();
		mPaint.setColor(Color.parseColor("#D8322B"));
		canvas.drawPath(mPointer, mPaint);
	}
}
