/*
 * Moves from the add-device screen to the setup flow for its device type, finishing the current
 * screen so that back from the next one does not return here.
 */
package com.belvilix.client.ui.device.add;

import android.content.Intent;
import android.view.View;

import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.device.add.doorbell.DoorbellGuideActivity;
import com.belvilix.client.ui.device.add.t91s.T91sActivity;

final class NextClickListener implements View.OnClickListener {
	private AddDeviceActivity activity;

	NextClickListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The t91s type goes straight on. The doorbell flow is entered only when the app-wide
		// network state is Wi-Fi; otherwise the screen stays and shows a tip. Any other type makes
		// the click do nothing.
		if ("device_type_t91s".equals(activity.deviceType)) {
			Intent intent = new Intent(activity, T91sActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if ("device_type_doorbell".equals(activity.deviceType)) {
			// if current network is wifi
			if (NetworkType.WiFi == MyApplication.networkState) {
				Intent intent = new Intent(activity, DoorbellGuideActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				AddDeviceActivity.showNoWifiPrompt(activity);
			}
		}
	}

}
