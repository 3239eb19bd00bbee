/*
 * Resets the login screen's dropdown button to the down-arrow image whenever the account popup is
 * dismissed, so the arrow matches the popup's state.
 */
package com.belvilix.client.ui.login;

import android.widget.PopupWindow;

import com.belvilix.client.R;

final class DropdownDismissListener implements PopupWindow.OnDismissListener {

	private LoginActivity activity;

	DropdownDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.accountListButton.setImageResource(R.drawable.arrow_down);
	}

}
