/*
 * Reports the result of the device rename request to the naming screen through the listener's
 * activity reference.
 */
package com.belvilix.client.ui.device.add;

import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class SubmitCallback implements ResultCallback {
	private SubmitClickListener listener;

	SubmitCallback(SubmitClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onServerError(Object data) {
		// A server error carries a BaseInfo, and its message is shown as is.
		BaseInfo baseinfo = (BaseInfo) data;
		listener.activity.showTip(baseinfo.getError_message());
	}

	@Override
	public final void onFailure(String msg) {

		// With no network at all the user gets a connection tip, and any other failure gets a
		// generic error tip; msg itself is never shown.
		if (NetworkType.Null == MyApplication.networkState) {
			DeviceNamingActivity.showNoConnectPrompt(listener.activity);
		} else {
			DeviceNamingActivity.showActionErrorPrompt(listener.activity);
		}
	}

	@Override
	public final void onResult(Object data) {
		// Nothing happens if the screen is already closing. Otherwise the "updata_home" broadcast
		// goes out, a success toast is shown on the application context, and the screen closes.
		if (!listener.activity.isFinishing()) {
			listener.activity.sendBroadcast(new Intent(
					"updata_home"));
			AppUtils.showToast(listener.activity.getApplicationContext(),
					R.string.device_name_is_ok);
			listener.activity.finish();
		}
	}
}
