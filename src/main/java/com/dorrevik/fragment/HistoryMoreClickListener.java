/*
 * Click handler for the more-records button in the history dialog; it opens a fixed record page
 * through the fragment held by the history response listener.
 */
package com.dorrevik.fragment;

import android.view.View;

/**
 * The more-records button in the history dialog opens the full record page through openLink.
 */
final class HistoryMoreClickListener implements View.OnClickListener {
    private final HistoryResponseListener listener;

    HistoryMoreClickListener(HistoryResponseListener historyResponseListener) {
        this.listener = historyResponseListener;
    }

    @Override
    public void onClick(View v) {
        // The fragment is reached through the listener's field, so that field must be set before
        // any click arrives.
        this.listener.fragment.openLink("http://gift.example/my/index.html?record=3");
    }
}
