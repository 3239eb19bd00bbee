/*
 * Closes the doorbell page when the 50202 error tip from VisitorResponseCallback is clicked.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.view.View;

final class VisitorDialogClickListener implements View.OnClickListener {

	private VisitorResponseCallback parent;

	VisitorDialogClickListener(VisitorResponseCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		parent.activity.finish();
	}
}
