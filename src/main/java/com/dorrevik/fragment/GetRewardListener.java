/*
 * Handles the server's answer to the prize-claim request sent by
 * LotteryFragment.requestReceiveReward. It closes the progress dialog first. A response with code
 * 1 then shows the success toast and reports 10001; a null response or any other code shows the
 * failure toast and reports 10004.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.LotteryGetTO;
import com.dorrevik.util.ResourceIds;

final class GetRewardListener implements Response.Listener<LotteryGetTO> {
    private final LotteryFragment fragment;

    GetRewardListener(LotteryFragment lotteryFragment) {
        this.fragment = lotteryFragment;
    }

    @Override
    public void onResponse(LotteryGetTO response) {
        this.fragment.dismissDialog();
        if (response != null && response.getCode() == 1) {
            Toast.makeText(this.fragment.appContext, this.fragment.getResources().getString(ResourceIds.string.lottery_get_reward_success),
                    Toast.LENGTH_LONG).show();
            this.fragment.handleResult(10001, "");
        } else {
            Toast.makeText(this.fragment.appContext, this.fragment.getResources().getString(ResourceIds.string.lottery_get_reward_failed),
                    Toast.LENGTH_LONG).show();
            this.fragment.handleResult(10004, "");
        }
    }
}
