/*
 * Click handler for NoticeDialog's single default button that dismisses the dialog it was built
 * with.
 */
package com.belvilix.client.widget.dialog;

import android.view.View;

final class NoticeButtonListener implements View.OnClickListener {

	private NoticeDialog dialog;

	NoticeButtonListener(NoticeDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
