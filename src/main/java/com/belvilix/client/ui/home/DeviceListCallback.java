/*
 * Receives the device-list answer for the home screen and decides which device to show. On success
 * it refills the fragment's deviceList, saves the list to the session, and loads status for the
 * device remembered for the current user, falling back to the first entry; that status load drives
 * the rest of the refresh. With an empty list, or on any error, the device panel is cleared and
 * the pull-to-refresh header is closed.
 */
package com.belvilix.client.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.session.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

final class DeviceListCallback implements ResultCallback {
    private HomeFragment homeFragment;

    DeviceListCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onServerError(Object errorResponse) {
		// An answer that arrives after the fragment has left its activity is dropped.
		if (!this.homeFragment.isAdded())
			return;
		// The error response is cast to DeviceList, so the request must deliver that type for
		// errors too.
		DeviceList deviceList = (DeviceList) errorResponse;
		this.homeFragment.updateDevice(null, null);
		this.homeFragment.showTip(deviceList.getError_message());
		this.homeFragment.refreshView.onHeaderRefreshComplete();
    }

    @Override
    public final void onFailure(String errorMsg) {
		if (!this.homeFragment.isAdded())
			return;
		// A Null network state shows the no-network notice; any other failure shows a generic
		// request error.
		if (MyApplication.networkState == NetworkType.Null) {
			this.homeFragment.showNoNetwork();
		} else {
			this.homeFragment.showRequestError();
		}
		this.homeFragment.updateDevice(null, null);
		this.homeFragment.refreshView.onHeaderRefreshComplete();
    }

    @Override
    public final void onResult(Object result) {
		DeviceList deviceList = (DeviceList) result;
		if (!this.homeFragment.isAdded())
			return;
		
		// The list is created on first use, then cleared and refilled in place.
		if (this.homeFragment.deviceList == null) {
			this.homeFragment.deviceList = new ArrayList<DeviceInfo>();
		}
		this.homeFragment.deviceList.clear();
		this.homeFragment.deviceList.addAll(deviceList.getData_list());
		if (this.homeFragment.deviceList != null && !this.homeFragment.deviceList.isEmpty()) {
			UserSession.getInstance().saveDevices(this.homeFragment.getActivity().getApplicationContext(), deviceList.getData_list());
			SharedPreferences sp = this.homeFragment.getActivity().getApplicationContext().getSharedPreferences("doorBell_share", Context.MODE_PRIVATE);
			UserInfo userInfo = UserSession.getInstance().getUser();
			// The remembered device id is stored per user under the key device_ plus the user id;
			// for example, user 42 reads device_42. With no logged-in user it stays empty.
			String userDevice = "";
			if (userInfo != null) {
				userDevice = sp.getString("device_" + userInfo.getUser_id(), "");
			}
			if (TextUtils.isEmpty(userDevice)) {
				this.homeFragment.loadDeviceStatus(this.homeFragment.deviceList.get(0));
			} else {
				boolean deviceFound = false;
				Iterator<DeviceInfo> iterator = this.homeFragment.deviceList.iterator();
				while (iterator.hasNext()) {
					DeviceInfo info = iterator.next();
					if (userDevice.equals(info.getDevice_id())) {
						this.homeFragment.loadDeviceStatus(info);
						deviceFound = true;
						break;
					}
				}
				// Reached when the saved id matches no device in the new list, so the first device
				// is shown instead.
				if (!deviceFound)
					this.homeFragment.loadDeviceStatus(this.homeFragment.deviceList.get(0));
			}
		} else {
			// With an empty list no status request follows, so the refresh is finished and the
			// update time is recorded here instead of in the statistics callback.
			UserSession.getInstance().saveDevices(this.homeFragment.getActivity().getApplicationContext(), deviceList.getData_list());
			this.homeFragment.updateDevice(null, null);
			this.homeFragment.updateTrend(this.homeFragment.statisticsPeriod, null);
			this.homeFragment.refreshView.onHeaderRefreshComplete();
			AppManager.saveHomeUpdateTime(this.homeFragment.getActivity().getApplicationContext());
			this.homeFragment.refreshView.setLastUpdate(AppManager.getHomeUpdateTime(this.homeFragment.getActivity().getApplicationContext()));
		}
    }
}
