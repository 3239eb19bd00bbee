/*
 * Default PromptDialog button handler that cancels the dialog, but only while it is showing.
 */
package com.belvilix.client.widget.dialog;

import android.view.View;

final class PromptDismissListener implements View.OnClickListener {
	
	/**Dialog*/
	private PromptDialog dialog;

	PromptDismissListener(PromptDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(dialog.isShowing())
			dialog.cancel();
	}

}
