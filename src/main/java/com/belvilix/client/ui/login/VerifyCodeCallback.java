/*
 * Reports whether a verification code was sent for ForgetPswActivity2. Success only shows a toast.
 * A server error or failure shows a tip and cancels the screen's countdown task, so the countdown
 * stops early after a send that did not succeed.
 */
package com.belvilix.client.ui.login;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class VerifyCodeCallback implements ResultCallback {

	private ForgetPswActivity2 activity;

	VerifyCodeCallback(ForgetPswActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object bean) {
		AppUtils.showToast(activity.getApplicationContext(), R.string.prompt_verify_send_ok);
	}

	@Override
	public void onServerError(Object bean) {
		VerifyInfo verifyInfo = (VerifyInfo) bean;
		activity.showTip(verifyInfo.getError_message());
		activity.countDownTask.cancel(true);
	}

	@Override
	public void onFailure(String errMsg) {
		// A network state of Null selects the no-connection tip; other states get the generic send
		// error tip.
		if (MyApplication.networkState == NetworkType.Null) {
			ForgetPswActivity2.showSendNoConnectTip(activity);
		} else {
			ForgetPswActivity2.showSendErrorTip(activity);
		}
		activity.countDownTask.cancel(true);
	}

}
