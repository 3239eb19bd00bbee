/*
 * Finishes the DoorbellProgressActivity it was built with whenever the attached view is clicked,
 * closing that screen.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	private DoorbellProgressActivity activity;
	
	CloseClickListener(DoorbellProgressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
