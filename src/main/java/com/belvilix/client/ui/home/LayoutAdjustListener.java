/*
 * Sizes the trend container once a layout pass has measured the day tab and the trend chart.
 */
package com.belvilix.client.ui.home;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.belvilix.client.session.AppUtils;

final class LayoutAdjustListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private HomeFragment homeFragment;

    LayoutAdjustListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onGlobalLayout() {
		// The listener is removed first, so the height is set only once and not on every later
		// layout.
		this.homeFragment.trendView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		Context appContext = this.homeFragment.getActivity().getApplicationContext();
		ViewGroup.LayoutParams params = this.homeFragment.trendLayout.getLayoutParams();
		// The height adds the pixel values AppUtils.dipToPx returns for 1 and 30 to the measured
		// tab and chart. For example, 2 and 60 with an 80 px tab and a 400 px chart give 542 px.
		params.height = AppUtils.dipToPx(appContext, 1) + AppUtils.dipToPx(appContext, 30) + this.homeFragment.dayTab.getHeight() + this.homeFragment.trendView.getHeight();
		this.homeFragment.trendLayout.requestLayout();
    }
}
