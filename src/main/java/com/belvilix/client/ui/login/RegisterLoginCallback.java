/*
 * Completes the automatic login after registration. It stores the user and access token in the
 * session and merges the new credentials into the saved account list. It then saves the last-used
 * credentials and moves to the main screen. The steps mirror AccountSaveThread, but the list is
 * read from storage instead of from the login screen.
 */
package com.belvilix.client.ui.login;

import android.content.Intent;
import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.AccountInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;

import java.util.Iterator;
import java.util.List;

final class RegisterLoginCallback implements ResultCallback {

	private RegisterCallback parent;

	RegisterLoginCallback(RegisterCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(Object obj) {
		UserInfo userInfo = (UserInfo) obj;
		UserSession.getInstance().setUser(userInfo);
		UserSession.getInstance().setAccessToken(userInfo.getAccess_token());
		AccountInfo account = new AccountInfo(parent.activity.account, parent.activity.psw);
		// In the stored list, a matching entry only has its password replaced; otherwise the new
		// account is appended, so no duplicate is saved.
		List<AccountInfo> accountList = AppManager.getAccountSet(parent.activity.getApplicationContext());
		Iterator<AccountInfo> it = accountList.iterator();
		boolean isExist = false;
		while (it.hasNext()) {
			AccountInfo accountInfo = it.next();
			if (accountInfo.equals(account)) {
				Log.d(parent.activity.tag, "账号存在");
				accountInfo.setPwd(account.getPwd());
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			accountList.add(account);
		}
		AppManager.saveAccountSet(parent.activity.getApplicationContext(), accountList);
		AppManager.saveAccount(parent.activity.getApplicationContext(), parent.activity.account, parent.activity.psw);
		Intent intent = new Intent(parent.activity, MainActivity.class);
		parent.activity.startActivity(intent);
		parent.activity.finish();
	}

	@Override
	public void onServerError(Object obj) {
		UserInfo userInfo = (UserInfo) obj;
		parent.activity.dismissLoading();
		parent.activity.showTip(userInfo.getError_message());
	}

	/**
	 * A connection failure here shows the login error tip, since registration itself already
	 * succeeded.
	 */
	@Override
	public void onFailure(String str) {
		parent.activity.dismissLoading();
		RegsiterActivity.showLoginErrorTip(parent.activity);
	}
}
