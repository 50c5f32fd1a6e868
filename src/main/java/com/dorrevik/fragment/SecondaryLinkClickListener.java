/*
 * Opens the stored link through LotteryFragment.openLink on click; requestReward attaches it to
 * the tip dialog's second link with the server's url value, and an empty value opens nothing.
 */
package com.dorrevik.fragment;

import android.view.View;

final class SecondaryLinkClickListener implements View.OnClickListener {
    private final LotteryFragment fragment;
    private final String url;

    SecondaryLinkClickListener(LotteryFragment lotteryFragment, String url) {
        this.fragment = lotteryFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.openLink(this.url);
    }
}
