/*
 * Final step of a home refresh: it applies visitor statistics for the period chosen when the
 * request was made, not the fragment's current one. Every outcome closes the refresh header, and
 * only success records a new update time and shows it in the header.
 */
package com.belvilix.client.ui.home;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VisitorStatisticsInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class VisitorStatisticsCallback implements ResultCallback {
    private HomeFragment homeFragment;
	private int statisticsType;

    VisitorStatisticsCallback(HomeFragment homeFragment, int statisType) {
        this.homeFragment = homeFragment;
		this.statisticsType = statisType;
    }

    @Override
    public final void onServerError(Object errorResponse) {
		// A server error shows its message and clears the trend for this period.
		VisitorStatisticsInfo info = (VisitorStatisticsInfo) errorResponse;
		AppUtils.showToast(this.homeFragment.getActivity().getApplicationContext(), info.getError_message());
		this.homeFragment.updateTrend(this.statisticsType, null);
		this.homeFragment.refreshView.onHeaderRefreshComplete();
    }

    @Override
    public final void onFailure(String errorMsg) {
		// Network loss and other failures get separate notices, and the trend is cleared either
		// way.
		if (MyApplication.networkState == NetworkType.Null) {
			this.homeFragment.showNoNetwork();
		} else {
			this.homeFragment.showRequestError();
		}
		this.homeFragment.updateTrend(this.statisticsType, null);
		this.homeFragment.refreshView.onHeaderRefreshComplete();
    }

    @Override
    public final void onResult(Object result) {
		VisitorStatisticsInfo trendInfo = (VisitorStatisticsInfo) result;
		this.homeFragment.updateTrend(this.statisticsType, trendInfo);
		this.homeFragment.refreshView.onHeaderRefreshComplete();
		// The time is saved first and then read back, so the header shows the stored value.
		AppManager.saveHomeUpdateTime(this.homeFragment.getActivity().getApplicationContext());
		this.homeFragment.refreshView.setLastUpdate(AppManager.getHomeUpdateTime(this.homeFragment.getActivity().getApplicationContext()));
    }
}
