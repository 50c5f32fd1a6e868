/*
 * Moves the record list one row further per tick with a 1000 ms smooth scroll. The list holds
 * three copies of the records, so with 4 records, reaching row 8 (record 0 again) jumps back to
 * row 0, which shows the same record.
 */
package com.dorrevik.fragment;

import java.util.List;

final class ScrollRunnable implements Runnable {
    private final ScrollTimerTask task;
    private final List records;

    ScrollRunnable(ScrollTimerTask scrollTimerTask, List list) {
        this.task = scrollTimerTask;
        this.records = list;
    }

    @Override
    public final void run() {
        // 滚动超过两轮数据后回到顶部，实现循环滚动
        if (this.task.fragment.listView.getFirstVisiblePosition() >= this.records.size() * 2) {
            this.task.fragment.listView.setSelection(0);
        }
        this.task.fragment.listView.smoothScrollToPositionFromTop(this.task.fragment.listView.getFirstVisiblePosition() + 1, 0,
                1000);
    }
}
