/*
 * Turns a choice in the home screen's add-device dialog into the matching setup screen, then
 * cancels the dialog. A T91S choice opens the generic add screen with device_type set to the T91S
 * value. A doorbell choice opens the doorbell guide when the app's network state is WiFi, and
 * otherwise opens the generic add screen tagged as a doorbell.
 */
package com.belvilix.client.ui.home;

import android.content.Intent;

import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.device.add.AddDeviceActivity;
import com.belvilix.client.ui.device.add.doorbell.DoorbellGuideActivity;
import com.belvilix.client.widget.dialog.AddDeviceListener;

final class AddDeviceDialogListener implements AddDeviceListener {
    private HomeFragment homeFragment;

    AddDeviceDialogListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onT91sSelected() {
        Intent intent = new Intent(this.homeFragment.getActivity(), AddDeviceActivity.class);
        intent.putExtra("device_type", "device_type_t91s");
        this.homeFragment.getActivity().startActivity(intent);
        this.homeFragment.addDeviceDialog.cancel();
    }

    @Override
    public final void onDoorbellSelected() {
		// Only the WiFi state leads to the guide; any other state, including no network, falls
		// back to the generic add flow.
		if (MyApplication.networkState == NetworkType.WiFi) {
			Intent intent = new Intent(this.homeFragment.getActivity(), DoorbellGuideActivity.class);
			this.homeFragment.getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(this.homeFragment.getActivity(), AddDeviceActivity.class);
			intent.putExtra("device_type", "device_type_doorbell");
			this.homeFragment.getActivity().startActivity(intent);
		}
        this.homeFragment.addDeviceDialog.cancel();
    }
}
