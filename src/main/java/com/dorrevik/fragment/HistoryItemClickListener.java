/*
 * Opens the win-details web page for one history record when its status label is clicked. It
 * appends the record's id as a query parameter and reaches the fragment through the adapter's
 * listener.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.LotteryHistoryItemTO;

final class HistoryItemClickListener implements View.OnClickListener {
    private final HistoryAdapter adapter;
    private final LotteryHistoryItemTO item;

    HistoryItemClickListener(HistoryAdapter historyAdapter, LotteryHistoryItemTO lotteryHistoryItemTO) {
        this.adapter = historyAdapter;
        this.item = lotteryHistoryItemTO;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.listener.fragment.openLink("http://gift.example/cj/goldLottery/winDetails.html?winnerResultId="
                + this.item.getId());
    }
}
