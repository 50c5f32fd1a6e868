/*
 * Feeds the list in the win-history dialog built by HistoryResponseListener, one row per record:
 * its date, its prize name and a status label that opens the record's detail page when tapped. The
 * fragment is reached through the listener, both for the inflate context and for opening links, so
 * that field is package-visible.
 */
package com.dorrevik.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.data.to.LotteryHistoryItemTO;
import com.dorrevik.util.ResourceIds;

import java.util.List;

final class HistoryAdapter extends BaseAdapter {
    final HistoryResponseListener listener;
    private final List<LotteryHistoryItemTO> items;

    HistoryAdapter(HistoryResponseListener historyResponseListener, List<LotteryHistoryItemTO> list) {
        this.listener = historyResponseListener;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when the list supplies one and inflates only new rows; the child
        // views are looked up again each time, so a recycled row is fully rewritten.
        if (convertView == null) {
            view = LayoutInflater.from(this.listener.fragment.appContext).inflate(ResourceIds.layout.history_item, null);
        } else {
            view = convertView;
        }
        TextView timeView = view.findViewById(ResourceIds.id.history_item_time);
        TextView descView = view.findViewById(ResourceIds.id.history_item_name);
        LotteryHistoryItemTO item = this.items.get(position);
        TextView statusView = view.findViewById(ResourceIds.id.history_item_status);
        timeView.setText(LotteryFragment.formatDate(item.getTime()));
        descView.setText(item.getName());
        String status = item.getStatus();
        String formatStatus = "未知状态";
        // Exact, case-sensitive matching of the four known server status values; any other value
        // keeps the unknown-status label set above.
        if (status.equals("NOT_SEND")) {
            formatStatus = "待发放";
        } else if (status.equals("NEED_ADDRESS")) {
            formatStatus = "立即兑奖";
        } else if (status.equals("HAS_SEND")) {
            formatStatus = "已发货";
        } else if (status.equals("SEND_FAILURE")) {
            formatStatus = "发货失败";
        }
        statusView.setText(formatStatus);
        // A new listener is set on every bind, so a recycled row opens the detail page of the
        // record it now shows, not the one it showed before.
        statusView.setOnClickListener(new HistoryItemClickListener(this, item));
        return view;
    }
}
