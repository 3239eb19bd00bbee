/*
 * Handles the reply to a device delete request started by DeviceDeleteClickListener, reaching the
 * fragment through that listener's fragment field. A server error shows the server's message. A
 * failure shows a no-connection or generic failure tip, chosen by network state. Success
 * broadcasts updata_home, closes the device menu popup and reloads the device list.
 */
package com.belvilix.client.ui.device.manage;

import android.content.Intent;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.session.NetworkType;

final class DeviceDeleteCallback implements ResultCallback {

    private DeviceDeleteClickListener owner;

    DeviceDeleteCallback(DeviceDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onServerError(Object error) {
        DeviceInfo result = (DeviceInfo) error;
        owner.fragment.showTip(result.getError_message());
        owner.fragment.dismissLoading();
    }

    @Override
    public final void onFailure(String error) {
        // NetworkType.Null in the shared network state picks the no-connection tip over the
        // generic delete failure.
        if (MyApplication.networkState == NetworkType.Null) {
            DeviceManageFragment.showDeleteNoConnect(owner.fragment);
        } else {
            DeviceManageFragment.showDeleteFailed(owner.fragment);
        }
        owner.fragment.dismissLoading();
    }

    @Override
    public final void onResult(Object responseInfo) {
        // 通知首页刷新界面
        Intent intent = new Intent("updata_home");
        owner.fragment.getActivity().sendBroadcast(intent);
        owner.fragment.menuPopup.dismiss();
        owner.fragment.loadDevices();
    }

}
