/*
 * Handles the code request sent from ForgetPswActivity1. On success, unless the screen is
 * finishing, it shows a toast, opens ForgetPswActivity2 with the account and closes the first
 * screen. Errors only show a tip and leave the user on this screen to try again.
 */
package com.belvilix.client.ui.login;

import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class SendCodeCallback implements ResultCallback {

	private ForgetPswActivity1 activity;
	private String account;

	SendCodeCallback(ForgetPswActivity1 activity, String account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void onResult(Object bean) {
		if (!activity.isFinishing()) {
			AppUtils.showToast(activity.getApplicationContext(), R.string.prompt_verify_send_ok);
			Intent intent = new Intent(activity, ForgetPswActivity2.class);
			// The account entered on this screen is passed along under the "account" extra key.
			intent.putExtra("account", account);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onServerError(Object bean) {
		VerifyInfo verifyInfo = (VerifyInfo) bean;
		activity.showTip(verifyInfo.getError_message());
	}

	@Override
	public void onFailure(String errMsg) {
		if (MyApplication.networkState == NetworkType.Null) {
			ForgetPswActivity1.showNoConnectTip(activity);
		} else {
			ForgetPswActivity1.showActionErrorTip(activity);
		}
	}

}
