/*
 * When clicked, starts deleting one device. It shows a progress indicator, sends the device id and
 * 0 through DoorbellApi.bindDevice, and hands the returned value to the fragment's addCallback.
 * DeviceDeleteCallback handles the reply.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.DeviceInfo;

final class DeviceDeleteClickListener implements View.OnClickListener {

    final DeviceManageFragment fragment;

    private DeviceInfo info;

    DeviceDeleteClickListener(DeviceManageFragment fragment, DeviceInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        try {
            DeviceManageFragment.showDeleteProgress(fragment);
            com.a.a.c.c<String> requestHandle = DoorbellApi.bindDevice(info.getDevice_id(), 0, new DeviceDeleteCallback(this));
            fragment.addCallback(requestHandle);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceManageFragment.showDeleteError(fragment);
            fragment.dismissLoading();
        }
    }

}
