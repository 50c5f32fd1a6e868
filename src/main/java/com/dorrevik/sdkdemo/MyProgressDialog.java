/*
 * A dialog that cannot be cancelled and shows a spinning ProgressBar above a short message. The
 * whole view is built in code in onCreate rather than from a layout file. The message sits inside
 * a rounded, nearly opaque dark-grey card, and the card is centred in a wrap_content parent. The
 * window's own background is made transparent so that only the card is visible. Every size is
 * given in dp and converted to pixels by dipToPx.
 */
package com.dorrevik.sdkdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressDialog extends AlertDialog {
    /**
     * Text shown under the spinner; only the two-argument constructor sets it.
     */
    private String msg;

    /**
     * Leaves msg unset and skips setCancelable(false), so a dialog built this way keeps
     * AlertDialog's default cancelable behaviour.
     */
    protected MyProgressDialog(Context context) {
        super(context);
    }

    public MyProgressDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
        // Neither back presses nor outside touches close the dialog, so the caller must call
        // dismiss itself.
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundDrawable(getBackgroundDrawable());
        // The card width is max(150dp, content + 24dp padding); because the text is capped at
        // 150dp on the line below, the card ranges from 150dp to 174dp wide.
        linearLayout.setMinimumWidth(dipToPx(getContext(), 150));
        linearLayout.setPadding(dipToPx(getContext(), 12), dipToPx(getContext(), 12), dipToPx(getContext(), 12),
                dipToPx(getContext(), 12));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(progressBar, layoutParams);

        TextView textView = new TextView(getContext());
        textView.setText(msg);
        textView.setTextColor(0xFFC1C1C1);
        // Longer messages wrap within the 150dp width and are cut off after two lines.
        textView.setMaxLines(2);
        textView.setMaxWidth(dipToPx(getContext(), 150));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, dipToPx(getContext(), 5), 0, 0);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(textView, textLayoutParams);

        LinearLayout parent = new LinearLayout(getContext());
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        // WRAP_CONTENT keeps the card sized to its content instead of stretching it to the
        // dialog's width.
        parent.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(parent);
        // Removes the default dialog frame so the rounded corners of the card show against the
        // screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Multiplies by the display density and truncates: at density 2.0, 12dp gives 24px; at 1.5,
     * 5dp gives 7.5, which becomes 7px.
     */
    private int dipToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
    /**
     * A fresh drawable is built on each call: alpha 0xEE fill with 8dp corners.
     */
    private GradientDrawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xEE515151);
        drawable.setCornerRadius(dipToPx(getContext(), 8));
        return drawable;
    }
}
