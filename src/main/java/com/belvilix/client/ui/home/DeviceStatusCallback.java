/*
 * Handles the status answer for one device. On success it shows that device with its status and
 * then requests visitor statistics for the fragment's current period, and that request finishes
 * the refresh. On a server error or failure it shows a message and closes the refresh header,
 * leaving the shown device unchanged.
 */
package com.belvilix.client.ui.home;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceStatusInfo;
import com.belvilix.client.session.NetworkType;

final class DeviceStatusCallback implements ResultCallback {
    private HomeFragment homeFragment;
	private DeviceInfo deviceInfo;

    DeviceStatusCallback(HomeFragment homeFragment, DeviceInfo deviceInfo) {
        this.homeFragment = homeFragment;
		this.deviceInfo = deviceInfo;
    }

    @Override
    public final void onServerError(Object errorResponse) {
		DeviceStatusInfo deviceStatus = (DeviceStatusInfo) errorResponse;
		this.homeFragment.showTip(deviceStatus.getError_message());
		this.homeFragment.refreshView.onHeaderRefreshComplete();
    }

    @Override
    public final void onFailure(String errorMsg) {
		// No network shows its own notice; other failures show a generic error.
		if (MyApplication.networkState == NetworkType.Null) {
			this.homeFragment.showNoNetwork();
		} else {
			this.homeFragment.showRequestError();
		}
		this.homeFragment.refreshView.onHeaderRefreshComplete();
    }

    @Override
    public final void onResult(Object result) {
		DeviceStatusInfo deviceStatus = (DeviceStatusInfo) result;
		this.homeFragment.updateDevice(deviceInfo, deviceStatus);
		this.homeFragment.loadVisitorStatistics(deviceInfo, this.homeFragment.statisticsPeriod);
    }
}
