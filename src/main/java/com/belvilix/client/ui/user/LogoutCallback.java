/*
 * Handles the result of the logout request started by the user info fragment. Server errors show
 * the server's message. Transport failures show either a no-connection tip or a logout error tip.
 * Success stores the logged-out flag and broadcasts action_restart.
 */
package com.belvilix.client.ui.user;

import android.content.Intent;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.NetworkType;

final class LogoutCallback implements ResultCallback {

	private UserInfomationFragmet fragment;

	LogoutCallback(UserInfomationFragmet fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onServerError(Object obj) {
		BaseInfo baseInfo = (BaseInfo) obj;
		fragment.showTip(baseInfo.getError_message());
		fragment.dismissLoading();
	}

	@Override
	public final void onFailure(String errMsg) {
		// When there is no network state, the failure is reported as a missing connection rather
		// than as a logout error.
		if (MyApplication.networkState == NetworkType.Null) {
			UserInfomationFragmet.showNoConnection(fragment);
		} else {
			UserInfomationFragmet.showLogoutError(fragment);
		}
		fragment.dismissLoading();
	}

	@Override
	public final void onResult(Object obj) {
		// On success, loading is not dismissed. The logout flag is saved first, and the broadcast
		// is sent only while the activity is not finishing.
		AppManager.saveLogout(fragment.getActivity().getApplicationContext(), true);
		if (!fragment.getActivity().isFinishing()) {
			fragment.getActivity().sendBroadcast(new Intent("action_restart"));
		}
	}

}
