/*
 * Receives the device-detail reply for an incoming call and shows the device name as the title;
 * both error callbacks do nothing, so the placeholder title from initData stays.
 */
package com.belvilix.client.ui.ring.t91s;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.DeviceInfo;

final class DeviceInfoCallback implements ResultCallback {
    private T91SRingActivity activity;

    DeviceInfoCallback(final T91SRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServerError(Object object) {

    }

    @Override
    public final void onFailure(String msg) {

    }

    @Override
    public final void onResult(Object object) {
        final DeviceInfo deviceInfo = (DeviceInfo) object;
        this.activity.setCenterTitle(deviceInfo.getDevice_name());
    }
}
