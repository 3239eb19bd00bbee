package com.belvilix.client.ui.login;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;

final class RegisterCallback implements ResultCallback {

	final RegsiterActivity activity;

	RegisterCallback(RegsiterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object bean) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissLoading();
		AppUtils.showToast(activity.getApplicationContext(), R.string.prompt_register_is_ok);
		RegsiterActivity.handleRegisterSuccess(activity);
		try {
			com.a.a.c.c<String> httpHandler = DoorbellApi.login(activity.account, activity.psw, new RegisterLoginCallback(this));
			activity.addCallback(httpHandler);
		} catch (Exception e) {
			activity.dismissLoading();
			RegsiterActivity.handleRegisterError(activity);
		}
	}

	@Override
	public void onFailure(Object bean) {
		BaseInfo baseInfo = (BaseInfo) bean;
		activity.showTip(baseInfo.getError_message());
		activity.dismissLoading();
	}

	@Override
	public void onFailure(String errMsg) {
		RegsiterActivity.handleRegisterRequestError(activity);
		activity.dismissLoading();
	}

}
