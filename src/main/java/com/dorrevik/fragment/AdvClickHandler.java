package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.EventTracker;

final class AdvClickHandler implements android.view.View.OnClickListener {

    private final AdvFragment.AdvButtonListener listener;
    private final AdvTO adv;

    AdvClickHandler(AdvFragment.AdvButtonListener listener, AdvTO adv) {
        this.listener = listener;
        this.adv = adv;
    }

    @Override
    public final void onClick(View view) {
        // Every click is tracked first, whichever branch runs.
        EventTracker.onEvent(listener.fragment.context, "KA", String.valueOf(adv.getId()));
        // A lottery id above zero opens the lottery; zero or negative falls through to opening the
        // ad's URLs.
        if (adv.getLotteryId() > 0L) {
            AdvFragment.openLottery(listener.fragment, adv);
        } else {
            listener.fragment.openAdv(adv.getTitle(), adv.getUrl(), adv.getSchemeUrl());
        }
    }

}
