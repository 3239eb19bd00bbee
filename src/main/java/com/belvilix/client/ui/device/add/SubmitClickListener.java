/*
 * Validates the typed device name and, when it passes, sends the rename request with
 * SubmitCallback as its callback.
 */
package com.belvilix.client.ui.device.add;

import android.text.TextUtils;
import android.view.View;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.InputValidator;

final class SubmitClickListener implements View.OnClickListener {
	final DeviceNamingActivity activity;

	SubmitClickListener(DeviceNamingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The input is trimmed first, so a name of only spaces counts as empty, and the trimmed
		// value is the one that gets sent.
		activity.deviceName = activity.nameInput.getText().toString().trim();
		if (TextUtils.isEmpty(activity.deviceName)) {
			DeviceNamingActivity.showNameEmptyPrompt(activity);
		} else if (InputValidator.isInvalidName(activity.deviceName)) {
			DeviceNamingActivity.showNameIllegalPrompt(activity);
		} else {
			try {
				com.a.a.c.c<String> requestHandle = DoorbellApi.updateDevice(
						activity.deviceId, activity.deviceName,
						new SubmitCallback(this));
				activity.addCallback(requestHandle);
			} catch (Exception e) {
				// An exception from starting the request is only printed; no tip is shown and the
				// screen stays open.
				e.printStackTrace();
			}
		}
	}
}
