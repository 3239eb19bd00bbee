/*
 * Shows the login screen's account popup under the divider line, or hides it if it is showing.
 * Only the show branch sets the up arrow here, and a null popup makes the run do nothing.
 */
package com.belvilix.client.ui.login;

import com.belvilix.client.R;

final class DropdownToggleTask implements Runnable {

	private LoginActivity activity;

	DropdownToggleTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.accountPopup != null) {
			if (activity.accountPopup.isShowing()) {
				activity.accountPopup.dismiss();
			} else {
				activity.accountPopup.showAsDropDown(activity.dividerLine);
				activity.accountListButton.setImageResource(R.drawable.arrow_up);
			}
		}
	}

}
