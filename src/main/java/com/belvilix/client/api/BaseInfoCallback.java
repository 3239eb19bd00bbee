/*
 * Adapts the two overrides of c to a ResultCallback. The f overload passes its a value to
 * DoorbellApi.parseResponse as BaseInfo, and the String overload reports onFailure unless the
 * listener is null.
 */
package com.belvilix.client.api;

import com.a.a.c.a.c;
import com.a.a.c.f;
import com.belvilix.client.bean.BaseInfo;

/**
 * 获取基础信息接口回调
 */
final class BaseInfoCallback extends
		c<String> {

	private ResultCallback listener;

	BaseInfoCallback(ResultCallback listener) {
		super();
        this.listener = listener;
	}

	@Override
	public final void a(f<String> response) {
		DoorbellApi.parseResponse(response.a, BaseInfo.class, listener);
	}

	@Override
	public final void a(String strMsg) {
		if (listener != null){
			listener.onFailure(strMsg);
		}
	}
	
}
