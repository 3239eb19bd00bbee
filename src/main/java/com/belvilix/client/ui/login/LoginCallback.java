/*
 * Receives the login request's outcome, keeping the entered account and password for later saving.
 * Success hands the user info to a new AccountSaveThread. A server error or connection failure
 * hides the loading indicator and shows a message; server errors expect a UserInfo carrying the
 * error text.
 */
package com.belvilix.client.ui.login;

import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.UserInfo;

final class LoginCallback implements ResultCallback {

	final LoginActivity activity;

	final String account;

	final String password;

	LoginCallback(LoginActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onResult(Object obj) {
		UserInfo userInfo = (UserInfo) obj;
		new AccountSaveThread(this, userInfo).start();
	}

	@Override
	public void onServerError(Object obj) {
		UserInfo userInfo = (UserInfo) obj;
		activity.dismissLoading();
		activity.showTip(userInfo.getError_message());
	}

	@Override
	public void onFailure(String str) {
		Log.e(activity.tag, str);
		activity.dismissLoading();
		LoginActivity.showNoConnectTip(activity);
	}
}
