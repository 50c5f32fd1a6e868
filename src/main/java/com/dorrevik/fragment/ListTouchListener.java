/*
 * Blocks finger drags on the record list: returning true for ACTION_MOVE consumes the moves, while
 * down, up and other actions pass through.
 */
package com.dorrevik.fragment;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
    private final LotteryFragment fragment;

    ListTouchListener(LotteryFragment lotteryFragment) {
        this.fragment = lotteryFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
