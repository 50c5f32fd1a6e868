/*
 * Handles the answer to LotteryFragment.requestHistory. It closes the progress dialog, then for
 * code 1 builds a dialog holding a title, an HTML link text, a "more" button and the record list
 * fed by HistoryAdapter; any other answer ends in a failure toast. The fragment field is
 * package-visible because the adapter and its click listeners reach the fragment through it.
 */
package com.dorrevik.fragment;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.LotteryHistoryItemTO;
import com.dorrevik.data.to.LotteryHistoryTO;
import com.dorrevik.dialog.DialogHelper;
import com.dorrevik.util.ResourceIds;

import java.util.List;

final class HistoryResponseListener implements Response.Listener<LotteryHistoryTO> {
    final LotteryFragment fragment;

    HistoryResponseListener(LotteryFragment lotteryFragment) {
        this.fragment = lotteryFragment;
    }

    @Override
    public void onResponse(LotteryHistoryTO response) {
        // The dialog is closed before either branch runs, so the spinner goes away on success and
        // on failure alike.
        this.fragment.dismissDialog();
        if (response != null && response.getCode() == 1) {
            View dialogContainer = this.fragment.getActivity().getLayoutInflater().inflate(ResourceIds.layout.history_dialog, null);
            TextView dialogTitle = dialogContainer.findViewById(ResourceIds.id.dialog_title);
            dialogTitle.setText("我的中奖记录");
            TextView siteLink = dialogContainer.findViewById(ResourceIds.id.history_site_link);
            siteLink.setText(Html.fromHtml(this.fragment.getString(ResourceIds.string.history_site_link_text)));
            Button button = dialogContainer.findViewById(ResourceIds.id.history_more_button);
            button.setOnClickListener(new HistoryMoreClickListener(this));
            List<LotteryHistoryItemTO> items = response.getData().getItems();
            ListView list = dialogContainer.findViewById(ResourceIds.id.history_list);
            // An empty list hides the list area with INVISIBLE, which keeps its space, and leaves
            // the empty-state area showing. A non-empty list removes the empty-state area with
            // GONE.
            if (items.size() == 0) {
                dialogContainer.findViewById(ResourceIds.id.history_list_layout).setVisibility(View.INVISIBLE);
            } else {
                dialogContainer.findViewById(ResourceIds.id.history_empty_layout).setVisibility(View.GONE);
            }
            list.setAdapter(new HistoryAdapter(this, items));
            DialogHelper.showDialog(this.fragment.getActivity(), dialogContainer, false);
        } else {
            // Any code other than 1 shows the server message in a long toast; no response shows none.
            Toast.makeText(this.fragment.appContext, "获取中奖记录失败：" + (response != null ? response.getMsg() : ""),
                    Toast.LENGTH_LONG).show();
        }
    }
}
