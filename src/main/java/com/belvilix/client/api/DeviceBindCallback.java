/*
 * Implements both a overrides of c<String>: one passes response.a, DeviceInfo.class and the
 * listener to DoorbellApi.parseResponse, the other hands the text to listener.onFailure.
 */
package com.belvilix.client.api;

import com.a.a.c.a.c;
import com.a.a.c.f;
import com.belvilix.client.bean.DeviceInfo;

/**
 * 绑定门铃
 */
final class DeviceBindCallback extends c<String> {

	private ResultCallback listener;

	DeviceBindCallback(ResultCallback listener) {
		super();
        this.listener = listener;
	}

	@Override
	public final void a(f<String> response) {
		DoorbellApi.parseResponse(response.a, DeviceInfo.class, listener);
	}

	@Override
	public final void a(String strMsg) {
		// A null listener just drops the failure text.
		if (listener != null){
			listener.onFailure(strMsg);
		}
	}

}
