/*
 * Receives the server's answer to the final bind request, which ProgressTask sends when bind-mode
 * progress reaches 100. A reply with a device id hands RESULT_OK to the Wi-Fi settings screen. A
 * reply without one, a server error or a failure message shows an error tip instead.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.ui.device.add.DeviceNamingActivity;

/**
 * Handles the bind reply. Only onResult with a device id completes the flow.
 */
final class BindResultCallback implements ResultCallback {

	private ProgressTask progressTask;

	BindResultCallback(ProgressTask bindTask) {
		this.progressTask = bindTask;
	}

	@Override
	public final void onServerError(Object result) {
		progressTask.activity.showFailure();
	}

	@Override
	public final void onFailure(String message) {
		progressTask.activity.showTip(message,
				progressTask.activity.promptListener);

	}

	@Override
	public final void onResult(Object bean) {
		DeviceInfo data = (DeviceInfo) bean;
		if (!TextUtils.isEmpty(data.getDevice_id())) {
			Log.i(progressTask.activity.tag, "请求绑定成功");
			// The naming screen is not started here. DoorbelloperatingActivity.onActivityResult
			// starts this intent when it gets RESULT_OK for request code 0.
			Intent result = new Intent(progressTask.activity,
					DeviceNamingActivity.class);
			result.putExtra("intent_device_id",
					data.getDevice_id());
			progressTask.activity.setResult(Activity.RESULT_OK, result);
			progressTask.activity.finish();
		} else {
			Log.e(progressTask.activity.tag, "获取设备信息为空");
			progressTask.activity.showFailure();
		}
	}

}
