/*
 * Click handler for ShareDialog's left button that cancels the dialog it was built with.
 */
package com.belvilix.client.widget.dialog;

import android.view.View;

final class ShareCancelListener implements View.OnClickListener {

	private ShareDialog dialog;

	ShareCancelListener(ShareDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
