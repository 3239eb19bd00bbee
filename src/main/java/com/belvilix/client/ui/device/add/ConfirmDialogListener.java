/*
 * Answers the quit dialog that DeviceNamingActivity shows on back press: the left button only
 * closes the dialog, and the right button closes the naming screen.
 */
package com.belvilix.client.ui.device.add;

import com.belvilix.client.widget.dialog.ConfirmListener;

final class ConfirmDialogListener implements ConfirmListener {
	private DeviceNamingActivity activity;

	ConfirmDialogListener(DeviceNamingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLeftClick() {
		activity.dismissConfirm();
	}

	@Override
	public final void onRightClick() {
		activity.finish();
	}

}
