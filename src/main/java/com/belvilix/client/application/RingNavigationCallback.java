/*
 * Carries one ring push through the device-detail request. On success it opens
 * DoorbellRingActivity with the visitor event id, the device name and the push type as extras.
 */
package com.belvilix.client.application;

import android.content.Intent;
import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;

/**
 * Result of getDeviceDetail for a visitor ring. Only onResult opens the ring screen; onServerError and
 * onFailure just log.
 */
final class RingNavigationCallback implements ResultCallback {
    /**
     * Used only to reach the service, for its log tag and for starting the activity.
     */
    private PushProcessor dispatcher;
    private PushInfo pushInfo;

    RingNavigationCallback(PushProcessor dispatcher, PushInfo pushInfo) {
        this.dispatcher = dispatcher;
        this.pushInfo = pushInfo;
    }

    @Override
    public final void onServerError(Object result) {
        // The server-error payload is cast to DeviceInfo so that its error message can be logged.
        DeviceInfo deviceInfo = (DeviceInfo) result;
        Log.d(dispatcher.service.logTag, deviceInfo.getError_message());
    }

    @Override
    public final void onFailure(String message) {
        Log.d(dispatcher.service.logTag, message);
    }

    @Override
    public final void onResult(Object result) {
        DeviceInfo deviceInfo = (DeviceInfo) result;
        Log.d(dispatcher.service.logTag, "跳转响铃界面");
        Intent intent = new Intent(dispatcher.service, DoorbellRingActivity.class);
        intent.putExtra("visitor", pushInfo.getEid());
        intent.putExtra("device_name", deviceInfo.getDevice_name());
        intent.putExtra("push_type", pushInfo.getPushType());
        // NEW_TASK is required because the activity is started from a service context rather than
        // from an activity; EXCLUDE_FROM_RECENTS keeps the ring screen out of the recent-tasks
        // list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        dispatcher.service.startActivity(intent);
    }
}
