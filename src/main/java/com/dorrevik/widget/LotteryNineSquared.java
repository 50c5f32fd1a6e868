/*
 * Animates a 3x3 prize grid in which a highlight steps clockwise around the eight outer cells.
 * start posts mStep on a main-looper Handler, which runs every FAST_DELAY ms with no end. stopAt
 * turns the wanted run position into a step count in mStepsLeft. Each remaining step adds
 * DELAY_STEP to the delay, so the highlight slows down before it stops and calls the Callback.
 * stop cancels everything and hides the highlight, and onDraw maps mPosition through RUN_CELLS to
 * the cell it paints.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 九宫格抽奖：外圈8个格子显示奖品图片，高亮格按顺时针跑动，视图在代码中绘制。
 * 奖品按行排列在外圈格子上(第一行3个，第二行左右各1个，第三行3个)；
 * {@link #stopAt(int)}的参数是跑动顺序中的位置：0为左上角，顺时针依次加1。
 */
public class LotteryNineSquared extends View {

	/**
	 * 跑动停止时的回调
	 */
	public interface Callback {
		void onStopped();
	}

	/**
	 * 跑动顺序中的位置对应的格子(0-8，按行编号，4为中间格)
	 */
	private static final int[] RUN_CELLS = { 0, 1, 2, 5, 8, 7, 6, 3 };
	/**
	 * 第i个奖品所在的格子
	 */
	private static final int[] PRODUCT_CELLS = { 0, 1, 2, 3, 5, 6, 7, 8 };
	private static final int FAST_DELAY = 60;
	private static final int DELAY_STEP = 25;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();
	private List<Bitmap> mBitmaps;
	private Callback mCallback;
	private boolean mRunning;
	private boolean mHighlight;
	/**
	 * 当前高亮的跑动位置
	 */
	private int mPosition;
	/**
	 * 收到停止位置后还要跑的步数，-1表示还没有停止位置
	 */
	private int mStepsLeft = -1;
	private int mDelay = FAST_DELAY;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Wrapping at RUN_CELLS.length keeps mPosition in 0-7.
			mPosition = (mPosition + 1) % RUN_CELLS.length;
			invalidate();
			// While mStepsLeft is -1, neither branch below ends the run, so the highlight keeps
			// circling at the current delay until stopAt is called.
			if (mStepsLeft > 0) {
				mStepsLeft--;
				mDelay += DELAY_STEP;
			}
			if (mStepsLeft == 0) {
				mRunning = false;
				mStepsLeft = -1;
				if (mCallback != null) {
					mCallback.onStopped();
				}
			} else {
				mHandler.postDelayed(this, mDelay);
			}
		}
	};

	public LotteryNineSquared(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCallback(Callback callback) {
		mCallback = callback;
	}

	public final boolean isRunning() {
		return mRunning;
	}

	/**
	 * 开始跑动，直到{@link #stopAt(int)}给出停止位置
	 */
	public final void start() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mHighlight = true;
		mStepsLeft = -1;
		mDelay = FAST_DELAY;
		mHandler.postDelayed(mStep, mDelay);
	}

	/**
	 * 减速后停在跑动位置index上并回调{@link Callback#onStopped()}；index不在0-7时再跑一圈后停下
	 */
	public final void stopAt(int index) {
		if (!mRunning) {
			return;
		}
		int count = RUN_CELLS.length;
		int steps = count;
		if (index >= 0 && index < count) {
			// At least one full lap is always run, plus the clockwise distance to index. At
			// position 6 with index 1 this gives 8 + 3 = 11 steps, ending at (6 + 11) % 8 = 1,
			// with the delay growing 25 ms on each of those steps.
			steps += (index - mPosition + count) % count;
		}
		mStepsLeft = steps;
	}

	/**
	 * 立即停止跑动并隐藏高亮
	 */
	public final void stop() {
		mHandler.removeCallbacks(mStep);
		mRunning = false;
		mStepsLeft = -1;
		mHighlight = false;
		invalidate();
	}

	/**
	 * 高亮停止时所在的格子
	 */
	public final void showHighlight() {
		mHighlight = true;
		invalidate();
	}

	/**
	 * 设置奖品图片，按奖品顺序；列表多于8个时使用最后8个
	 */
	public final void setProductImages(List<Bitmap> bitmaps) {
		mBitmaps = bitmaps;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Height follows the width unless the parent fixes or caps it, which keeps the grid square
		// where possible.
		int height = resolveSize(width, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cell = Math.min(width, height) / 3f;
		if (cell <= 0) {
			return;
		}
		float gap = cell / 20f;
		// mPosition is a run position, so it passes through RUN_CELLS to get the row-ordered cell
		// to paint.
		int highlightCell = mHighlight ? RUN_CELLS[mPosition] : -1;
		for (int c = 0; c < 9; c++) {
			if (c == 4) {
				continue;
			}
			cellRect(c, cell, gap);
			mCellPaint.setColor(c == highlightCell ? Color.parseColor("#FFD800") : Color.parseColor("#FFF4E0"));
			canvas.drawRoundRect(mRect, gap * 2, gap * 2, mCellPaint);
		}
		if (mBitmaps == null) {
			return;
		}
		// Only the last eight bitmaps are used: with ten, offset 2 puts items 2-9 on the cells.
		// Missing or null bitmaps leave their cell empty.
		int offset = Math.max(0, mBitmaps.size() - PRODUCT_CELLS.length);
		for (int i = 0; i < PRODUCT_CELLS.length && offset + i < mBitmaps.size(); i++) {
			Bitmap bitmap = mBitmaps.get(offset + i);
			if (bitmap != null) {
				// The image inset is four gaps, a fifth of the cell, which leaves a border of cell
				// color around each picture.
				cellRect(PRODUCT_CELLS[i], cell, gap * 4);
				canvas.drawBitmap(bitmap, null, mRect, mBitmapPaint);
			}
		}
	}

	private void cellRect(int c, float cell, float inset) {
		// Cells are numbered row by row, so c % 3 is the column and c / 3 the row; cell 5 is the
		// middle of the right column.
		float left = getPaddingLeft() + (c % 3) * cell;
		float top = getPaddingTop() + (c / 3) * cell;
		mRect.set(left + inset, top + inset, left + cell - inset, top + cell - inset);
	}
}
