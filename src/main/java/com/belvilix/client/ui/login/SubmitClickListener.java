/*
 * Sends a click on its view to the static ForgetPswActivity2.resetPassword, passing the screen it
 * was built with.
 */
package com.belvilix.client.ui.login;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

	private ForgetPswActivity2 activity;

	SubmitClickListener(ForgetPswActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ForgetPswActivity2.resetPassword(activity);
	}

}
