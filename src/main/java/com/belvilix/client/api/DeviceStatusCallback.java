/*
 * Passes the reply to DoorbellApi.getDeviceStatus to the shared parseResponse as a
 * DeviceStatusInfo, and forwards the String override's text to onFailure when a listener exists.
 */
package com.belvilix.client.api;

import com.a.a.c.a.c;
import com.a.a.c.f;
import com.belvilix.client.bean.DeviceStatusInfo;

/**
 * 获取设备状态
 */
final class DeviceStatusCallback extends c<String> {

	private ResultCallback listener;

	DeviceStatusCallback(ResultCallback listener) {
		super();
        this.listener = listener;
	}

	@Override
	public final void a(f<String> response) {
		DoorbellApi.parseResponse(response.a, DeviceStatusInfo.class, listener);
	}

	@Override
	public final void a(String strMsg) {
		if (listener != null){
			listener.onFailure(strMsg);
		}
	}

}
