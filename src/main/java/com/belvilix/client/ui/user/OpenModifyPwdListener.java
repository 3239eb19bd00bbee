/*
 * Opens the password change screen, started through the fragment, when the fragment's modify
 * password item is clicked.
 */
package com.belvilix.client.ui.user;

import android.content.Intent;
import android.view.View;

final class OpenModifyPwdListener implements View.OnClickListener {

	private UserInfomationFragmet fragment;

	OpenModifyPwdListener(UserInfomationFragmet fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ModifyPwdActivity.class);
		fragment.startActivity(intent);
	}

}
