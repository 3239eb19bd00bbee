/*
 * Handles the registration request's outcome. On success it confirms registration and logs in
 * straight away with the same account and password, passing a RegisterLoginCallback that reaches
 * the screen through this object's activity field. Failures hide the loading indicator and show a
 * tip chosen by network state.
 */
package com.belvilix.client.ui.login;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class RegisterCallback implements ResultCallback {

	final RegsiterActivity activity;

	RegisterCallback(RegsiterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object bean) {
		// A finishing screen gets no further UI work and no login request.
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissLoading();
		AppUtils.showToast(activity.getApplicationContext(), R.string.prompt_register_is_ok);
		RegsiterActivity.showLoginLoading(activity);
		// If starting the login throws, loading is hidden and a login error tip is shown, so the
		// screen is not left waiting.
		try {
			activity.addCallback(DoorbellApi.login(activity.account, activity.psw, new RegisterLoginCallback(this)));
		} catch (Exception e) {
			activity.dismissLoading();
			RegsiterActivity.showLoginErrorTip(activity);
		}
	}

	@Override
	public void onServerError(Object bean) {
		BaseInfo baseInfo = (BaseInfo) bean;
		activity.showTip(baseInfo.getError_message());
		activity.dismissLoading();
	}

	@Override
	public void onFailure(String errMsg) {
		if (MyApplication.networkState == NetworkType.Null) {
			RegsiterActivity.showRegisterNoConnectTip(activity);
		} else {
			RegsiterActivity.showRegisterErrorTip(activity);
		}
		activity.dismissLoading();
	}

}
