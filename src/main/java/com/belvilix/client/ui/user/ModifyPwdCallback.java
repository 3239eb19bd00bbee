/*
 * Receives the password change result for the submit listener and reaches the activity through the
 * listener's field. Errors dismiss loading and show a tip; success shows a toast and closes the
 * screen.
 */
package com.belvilix.client.ui.user;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class ModifyPwdCallback implements ResultCallback {

	private ModifyPwdSubmitListener listener;

	ModifyPwdCallback(ModifyPwdSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onServerError(Object obj) {
		BaseInfo baseInfo = (BaseInfo) obj;
		listener.activity.dismissLoading();
		listener.activity.showTip(baseInfo.getError_message());
	}

	@Override
	public final void onFailure(String errMsg) {
		listener.activity.dismissLoading();
		// Separates the no-network case from other transport failures; both rely on the dismiss
		// call above.
		if (MyApplication.networkState == NetworkType.Null) {
			ModifyPwdActivity.showNoConnection(listener.activity);
		} else {
			ModifyPwdActivity.showModifyFail(listener.activity);
		}
	}

	@Override
	public final void onResult(Object obj) {
		// The toast uses the application context, which stays valid after the finish below.
		// Loading is not dismissed on this path.
		AppUtils.showToast(listener.activity.getApplicationContext(), R.string.modify_pwd_success);
		if (!listener.activity.isFinishing())
			listener.activity.finish();
	}

}
