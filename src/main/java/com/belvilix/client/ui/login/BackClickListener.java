/*
 * Closes the ForgetPswActivity2 screen it was built with when its view is clicked.
 */
package com.belvilix.client.ui.login;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private ForgetPswActivity2 activity;

	BackClickListener(ForgetPswActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
