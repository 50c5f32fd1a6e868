/*
 * Timer callback for the record list's auto-scroll. It runs on the Timer's own thread every 1500
 * ms and posts a ScrollRunnable to the list, so the scroll itself happens on the UI thread.
 */
package com.dorrevik.fragment;

import java.util.List;
import java.util.TimerTask;

final class ScrollTimerTask extends TimerTask {
    final LotteryFragment fragment;
    private final List records;

    ScrollTimerTask(LotteryFragment lotteryFragment, List list) {
        this.fragment = lotteryFragment;
        this.records = list;
    }

    @Override
    public final void run() {
        this.fragment.listView.post(new ScrollRunnable(this, this.records));
    }
}
