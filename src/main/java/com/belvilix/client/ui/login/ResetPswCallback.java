/*
 * Handles the password reset request's outcome for ForgetPswActivity2. Success shows a
 * confirmation toast and closes the screen. A server error shows its message, and a failure shows
 * a no-connection or generic error tip, chosen by network state.
 */
package com.belvilix.client.ui.login;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class ResetPswCallback implements ResultCallback {

	private ForgetPswActivity2 activity;

	ResetPswCallback(ForgetPswActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object bean) {
		AppUtils.showToast(activity.getApplicationContext(), R.string.prompt_psw_update_ok);
		// The toast uses the application context, so it shows even if the screen is already
		// finishing; only the finish call is skipped in that case.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	@Override
	public void onServerError(Object bean) {
		BaseInfo baseInfo = (BaseInfo) bean;
		activity.showTip(baseInfo.getError_message());
	}

	@Override
	public void onFailure(String errMsg) {
		if (MyApplication.networkState == NetworkType.Null) {
			ForgetPswActivity2.showResetNoConnectTip(activity);
		} else {
			ForgetPswActivity2.showResetErrorTip(activity);
		}
	}

}
