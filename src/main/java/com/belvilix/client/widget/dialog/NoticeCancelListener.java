/*
 * Click handler for NoticeDialog's cancel button that dismisses the dialog it was built with.
 */
package com.belvilix.client.widget.dialog;

import android.view.View;

final class NoticeCancelListener implements View.OnClickListener {

	private NoticeDialog dialog;

	NoticeCancelListener(NoticeDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
