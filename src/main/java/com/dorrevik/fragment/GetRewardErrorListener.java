package com.dorrevik.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceIds;

/**
 * Handles a network or parse failure while claiming. It reports 10004, shows the failure toast,
 * then closes the progress dialog opened by requestReceiveReward.
 */
final class GetRewardErrorListener implements Response.ErrorListener {
    private final LotteryFragment fragment;

    GetRewardErrorListener(LotteryFragment lotteryFragment) {
        this.fragment = lotteryFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.fragment.handleResult(10004, "");
        Toast.makeText(this.fragment.appContext, this.fragment.getResources().getString(ResourceIds.string.lottery_get_reward_failed),
                Toast.LENGTH_LONG).show();
        this.fragment.dismissDialog();
    }
}
