/*
 * Handles a tap on an advert by logging an event with the advert's id, then opening either its
 * lottery or its title, URL and scheme URL through the holder's fragment.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.EventTracker;

final class AdvClickHandler implements android.view.View.OnClickListener {

    private final AdvFragment.FragmentHolder holder;
    private final AdvTO adv;

    AdvClickHandler(AdvFragment.FragmentHolder holder, AdvTO adv) {
        this.holder = holder;
        this.adv = adv;
    }

    @Override
    public final void onClick(View view) {
        EventTracker.onEvent(holder.fragment.context, "KA", String.valueOf(adv.getId()));
        // Only a positive lottery id opens the lottery, so zero or a negative id falls through to
        // the plain advert.
        if (adv.getLotteryId() > 0L) {
            AdvFragment.openLottery(holder.fragment, adv);
        } else {
            holder.fragment.openAdv(adv.getTitle(), adv.getUrl(), adv.getSchemeUrl());
        }
    }

}
