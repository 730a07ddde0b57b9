/*
 * Handles the result of the ad request that RollAdLayout makes when inflated. On failure, or when
 * the parsed list is null or empty, it keeps the layout collapsed to one pixel and invisible.
 * Otherwise it appends the ads, shows the ad at currentIndex, starts the rotation timer unless the
 * view is detached, and expands the layout to 32 dp.
 */
package com.belritro.book.reader.android.widget;

import android.view.View;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.RollAdBean;
import com.belritro.book.reader.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Timer;

final class RollAdLoadCallback implements ResultCallback {
    final RollAdLayout layout;

    RollAdLoadCallback(RollAdLayout adLayout) {
        layout = adLayout;
    }

    @Override
    public final void onFailure() {
        layout.getLayoutParams().height = 1;
        layout.requestLayout();
        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSuccess(final String result) {
        ArrayList<RollAdBean> lists = (ArrayList<RollAdBean>) JsonParser.parseObjectAt(result, null, new RollAdListTypeToken(this).getType());
        if (lists == null || lists.size() <= 0) {
            layout.getLayoutParams().height = 1;
            layout.requestLayout();
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.adList.addAll(lists);
            layout.contentView.setText(layout.adList.get(layout.currentIndex).content);
            if (!layout.detached) {
                layout.timer = new Timer();
                // Runs a RollAdTimerTask every 5000 ms, first after 5000 ms, and each tick rotates
                // to the next ad.
                layout.timer.schedule(new RollAdTimerTask(layout), 5000, 5000);
            }
            layout.getLayoutParams().height = DensityUtils.dip2px(layout.getContext(), 32.0f);
            layout.requestLayout();
            layout.setVisibility(View.VISIBLE);
        }
    }
}
