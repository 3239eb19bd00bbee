/*
 * Passes the reply to DoorbellApi.getDeviceDetail to the shared parseResponse as a DeviceInfo, and
 * forwards the String override's text to onFailure when a listener exists.
 */
package com.belvilix.client.api;

import com.a.a.c.a.c;
import com.a.a.c.f;
import com.belvilix.client.bean.DeviceInfo;

/**
 * 获取设备详情
 */
final class DeviceInfoCallback extends c<String> {

	private ResultCallback listener;

	DeviceInfoCallback(ResultCallback listener) {
		super();
        this.listener = listener;
	}

	@Override
	public final void a(f<String> response) {
		DoorbellApi.parseResponse(response.a, DeviceInfo.class, listener);
	}

	@Override
	public final void a(String strMsg) {
		if (listener != null){
			listener.onFailure(strMsg);
		}
	}

}
