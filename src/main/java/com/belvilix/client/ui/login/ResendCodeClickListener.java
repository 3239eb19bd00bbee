/*
 * On click, asks ForgetPswActivity2 to send a verify code again for the activity's account field
 * as read at click time.
 */
package com.belvilix.client.ui.login;

import android.view.View;

final class ResendCodeClickListener implements View.OnClickListener {

	private ForgetPswActivity2 activity;

	ResendCodeClickListener(ForgetPswActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ForgetPswActivity2.sendVerifyCode(activity, activity.account);
	}

}
