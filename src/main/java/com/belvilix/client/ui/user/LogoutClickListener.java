/*
 * Forwards a click on the logout button to the fragment's static logout helper, which shows
 * loading and sends the request.
 */
package com.belvilix.client.ui.user;

import android.view.View;

final class LogoutClickListener implements View.OnClickListener {

	private UserInfomationFragmet fragment;

	LogoutClickListener(UserInfomationFragmet fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		UserInfomationFragmet.logout(fragment);
	}

}
