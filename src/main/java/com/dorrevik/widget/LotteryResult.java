/*
 * Builds a rounded, translucent result panel in code, holding a network image, a text line and a
 * row of five buttons. showResult is the entry point: it hides the image and every button, then
 * shows only the ones that fit the result code. It also picks a default text when msg is empty.
 * For a win, showPrize then fills in the image and text. Click handling is left to the owner
 * through one setter per button, and each button keeps its resource id.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.ImageLoaderProvider;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * 抽奖结果面板：奖品图片、提示文字和按钮，视图在代码中创建。
 * 按钮的id即抽奖页面onClick中比较的id：确定(lottery_result_confirm)、再抽一次(lottery_result_continue)、
 * 返回(lottery_result_close)、立即领取(lottery_result_action)、绑定手机(lottery_bind_phone)。
 */
public class LotteryResult extends LinearLayout {

	private final NetworkImageView mImageView;
	private final TextView mTextView;
	private final Button mConfirmButton;
	private final Button mContinueButton;
	private final Button mCloseButton;
	private final Button mActionButton;
	private final Button mBindPhoneButton;

	public LotteryResult(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// The same 16dp value pads the panel on all sides and the text line above and below.
		int padding = Util.dip2px(context, 16);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(Util.dip2px(context, 8));
		setBackground(background);

		int imageSize = Util.dip2px(context, 90);
		mImageView = new NetworkImageView(context);
		// NetworkImageView shows the default picture while a URL loads, and the same picture when
		// loading fails.
		mImageView.setDefaultImageResId(ResourceIds.drawable.lottery_default_pic);
		mImageView.setErrorImageResId(ResourceIds.drawable.lottery_default_pic);
		mImageView.setVisibility(GONE);
		addView(mImageView, new LayoutParams(imageSize, imageSize));

		mTextView = new TextView(context);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setPadding(0, padding, 0, padding);
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mConfirmButton = addButton(buttons, ResourceIds.id.lottery_result_confirm, "确定");
		mContinueButton = addButton(buttons, ResourceIds.id.lottery_result_continue, "再抽一次");
		mActionButton = addButton(buttons, ResourceIds.id.lottery_result_action, "立即领取");
		mBindPhoneButton = addButton(buttons, ResourceIds.id.lottery_bind_phone, "绑定手机");
		mCloseButton = addButton(buttons, ResourceIds.id.lottery_result_close, "返回");
	}

	/**
	 * Buttons start hidden, and only showResult makes any of them visible. LayoutParams here
	 * resolves to the LinearLayout one that this class inherits.
	 */
	private Button addButton(LinearLayout parent, int id, String text) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setVisibility(GONE);
		parent.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	/**
	 * 显示抽奖或领奖的结果
	 *
	 * @param code 10001领奖成功，10002未中奖，10003中奖(随后由{@link #showPrize}显示奖品)，10004失败，10005需要绑定手机
	 * @param msg 提示文字，为空时显示该结果的默认文字
	 */
	public final void showResult(int code, String msg) {
		// Everything is hidden first, so a later call never keeps buttons left over from an
		// earlier result.
		mImageView.setVisibility(GONE);
		mConfirmButton.setVisibility(GONE);
		mContinueButton.setVisibility(GONE);
		mCloseButton.setVisibility(GONE);
		mActionButton.setVisibility(GONE);
		mBindPhoneButton.setVisibility(GONE);
		String text = msg;
		switch (code) {
		case 10001:
			if (TextUtils.isEmpty(text)) {
				text = "领奖成功，请留意奖品发放";
			}
			mConfirmButton.setVisibility(VISIBLE);
			break;
		case 10002:
			if (TextUtils.isEmpty(text)) {
				text = "很遗憾，没有抽中奖品";
			}
			mContinueButton.setVisibility(VISIBLE);
			break;
		// A win gets no default text: msg is set as given, and showPrize is expected to supply the
		// prize image URL and text afterwards.
		case 10003:
			mImageView.setVisibility(VISIBLE);
			mActionButton.setVisibility(VISIBLE);
			mCloseButton.setVisibility(VISIBLE);
			break;
		case 10005:
			if (TextUtils.isEmpty(text)) {
				text = "请先绑定手机再参与活动";
			}
			mBindPhoneButton.setVisibility(VISIBLE);
			mCloseButton.setVisibility(VISIBLE);
			break;
		// 10004 and any unknown code end up here, with only the close button shown.
		default:
			if (TextUtils.isEmpty(text)) {
				text = "抽奖失败，请稍后重试";
			}
			mCloseButton.setVisibility(VISIBLE);
			break;
		}
		mTextView.setText(text);
	}

	/**
	 * 显示抽中的奖品；图片地址为空或加载失败时显示默认图片
	 */
	public final void showPrize(String imgUrl, String text) {
		mImageView.setVisibility(VISIBLE);
		mImageView.setImageUrl(imgUrl, ImageLoaderProvider.getImageLoader(getContext()));
		mTextView.setText(text);
	}

	/**
	 * Each setter replaces the button's single listener. Because the ids are kept, one listener
	 * can serve all five buttons by checking v.getId().
	 */
	public final void setOnConfirmClickListener(OnClickListener listener) {
		mConfirmButton.setOnClickListener(listener);
	}

	public final void setOnContinueClickListener(OnClickListener listener) {
		mContinueButton.setOnClickListener(listener);
	}

	public final void setOnCloseClickListener(OnClickListener listener) {
		mCloseButton.setOnClickListener(listener);
	}

	public final void setOnActionClickListener(OnClickListener listener) {
		mActionButton.setOnClickListener(listener);
	}

	public final void setOnBindPhoneClickListener(OnClickListener listener) {
		mBindPhoneButton.setOnClickListener(listener);
	}
}
