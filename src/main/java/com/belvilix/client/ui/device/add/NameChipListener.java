/*
 * Copies the tapped chip's label into the name input, replacing whatever was typed; the view must
 * be a TextView, which the Buttons it is set on are.
 */
package com.belvilix.client.ui.device.add;

import android.view.View;
import android.widget.TextView;

final class NameChipListener implements View.OnClickListener {
	private DeviceNamingActivity activity;

	NameChipListener(DeviceNamingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.nameInput.setText(((TextView) v).getText().toString());
	}
}
