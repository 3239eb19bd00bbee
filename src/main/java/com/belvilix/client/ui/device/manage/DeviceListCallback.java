/*
 * Applies the result of loading the device list to DeviceManageFragment. Every path first checks
 * isAdded, so a reply that arrives after the fragment has left its activity changes nothing. Each
 * path ends the pull-to-refresh header and dismisses loading. On success it also fills the
 * adapter, caches the list in UserSession and records the time of the update.
 */
package com.belvilix.client.ui.device.manage;

import android.content.SharedPreferences;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.session.UserSession;

final class DeviceListCallback implements ResultCallback {

    private DeviceManageFragment fragment;

    DeviceListCallback(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onServerError(Object error) {
        DeviceList result = (DeviceList) error;
        // Skip all UI work once the fragment is detached or removed, since the response may arrive late.
        if (fragment.isAdded()) {
            fragment.showTip(result.getError_message());
            fragment.refreshView.onHeaderRefreshComplete();
            fragment.dismissLoading();
        }
    }

    @Override
    public final void onFailure(String message) {
        if (fragment.isAdded()) {
            // NetworkType.Null chooses the no-connection tip; any other network state gets the
            // generic list error.
            if (MyApplication.networkState == NetworkType.Null) {
                DeviceManageFragment.showListNoConnect(fragment);
            } else {
                DeviceManageFragment.showListError(fragment);
            }
            fragment.refreshView.onHeaderRefreshComplete();
            fragment.dismissLoading();
        }
    }

    @Override
    public final void onResult(Object responseInfo) {
        DeviceList result = (DeviceList) responseInfo;
        if (fragment.isAdded()) {
            fragment.adapter.setDevices(result.getData_list());
            // 更新缓存
            UserSession.getInstance().saveDevices(fragment.getActivity().getApplicationContext(), result.getData_list());
            fragment.refreshView.onHeaderRefreshComplete();
            fragment.dismissLoading();
            
            // 存储时间
            SharedPreferences preference = fragment.getActivity().getApplicationContext()
                    .getSharedPreferences("doorBell_share", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            UserInfo user = UserSession.getInstance().getUser();
            // The timestamp key includes the user id, so each account keeps its own time; for
            // example, user id 42 gives last_update_device_42. With no user, nothing is stored.
            if (user != null) {
                editor.putLong("last_update_device_" + user.getUser_id(), System.currentTimeMillis());
                // commit writes synchronously, so the new time is saved before the header's
                // last-update label is set below.
                editor.commit();
            }
            fragment.refreshView.setLastUpdate(AppManager.getDeviceUpdateTime(fragment.getActivity().getApplicationContext()));
        }
    }

}
