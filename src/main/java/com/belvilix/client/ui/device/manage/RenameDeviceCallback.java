/*
 * Handles the reply to a rename request started by RenameDeviceClickListener, reaching the
 * fragment through that listener. A server error shows the server's message, and a failure shows a
 * no-connection or rename-failed tip chosen by network state. Every path dismisses loading.
 * Success shows a toast, closes the rename popup, reloads the device list and broadcasts
 * updata_home.
 */
package com.belvilix.client.ui.device.manage;

import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class RenameDeviceCallback implements ResultCallback {

    private RenameDeviceClickListener owner;

    RenameDeviceCallback(RenameDeviceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onServerError(Object error) {
        BaseInfo result = (BaseInfo) error;
        owner.fragment.showTip(result.getError_message());
        owner.fragment.dismissLoading();
    }

    @Override
    public final void onFailure(String error) {
        // NetworkType.Null selects the no-connection tip over the rename-failed one.
        if (MyApplication.networkState == NetworkType.Null) {
            DeviceManageFragment.showRenameNoConnect(owner.fragment);
        } else {
            DeviceManageFragment.showModifyNameFailed(owner.fragment);
        }
        owner.fragment.dismissLoading();
    }

    @Override
    public final void onResult(Object responseInfo) {
        AppUtils.showToast(owner.fragment.getActivity().getApplicationContext(), R.string.device_modify_name_ok);
        owner.fragment.modifyNamePopup.dismiss();
        owner.fragment.dismissLoading();
        owner.fragment.loadDevices();
        // 通知首页刷新界面
        Intent intent = new Intent("updata_home");
        owner.fragment.getActivity().sendBroadcast(intent);
    }

}
