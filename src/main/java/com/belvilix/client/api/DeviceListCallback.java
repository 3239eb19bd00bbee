/*
 * Passes the reply to DoorbellApi.getDeviceList to the shared parseResponse as a DeviceList, and
 * forwards the String override's text to onFailure when a listener exists.
 */
package com.belvilix.client.api;

import com.a.a.c.a.c;
import com.a.a.c.f;
import com.belvilix.client.bean.DeviceList;

/**
 * 门铃列表
 */
final class DeviceListCallback extends
		c<String> {

	private ResultCallback listener;

	DeviceListCallback(ResultCallback listener) {
		super();
        this.listener = listener;
	}

	@Override
	public final void a(f<String> response) {
		DoorbellApi.parseResponse(response.a, DeviceList.class, listener);
	}

	@Override
	public final void a(String strMsg) {
		if (listener != null){
			listener.onFailure(strMsg);
		}
	}
}
