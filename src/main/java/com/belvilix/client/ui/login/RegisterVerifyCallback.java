/*
 * Reports whether the registration verification code was sent. Success only shows a toast. A
 * server error or failure shows a tip and cancels the screen's countdown task, so the countdown
 * stops after a send that did not succeed.
 */
package com.belvilix.client.ui.login;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class RegisterVerifyCallback implements ResultCallback {

	private RegsiterActivity activity;

	RegisterVerifyCallback(RegsiterActivity activity) {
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
		// A network state of Null selects the no-connection tip; any other state gets the generic
		// send error tip.
		if (MyApplication.networkState == NetworkType.Null) {
			RegsiterActivity.showCodeNoConnectTip(activity);
		} else {
			RegsiterActivity.showCodeSendErrorTip(activity);
		}
		activity.countDownTask.cancel(true);
	}

}
