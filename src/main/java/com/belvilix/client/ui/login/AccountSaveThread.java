/*
 * Runs on its own thread after a successful login. It stores the user and access token in the
 * session and merges the entered account into the login screen's list. It then saves that list and
 * the last-used credentials, opens the main screen and closes the login screen.
 */
package com.belvilix.client.ui.login;

import android.content.Intent;
import android.util.Log;

import com.belvilix.client.bean.AccountInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;

final class AccountSaveThread extends Thread {

	private LoginCallback parent;

	private UserInfo userInfo;

	AccountSaveThread(LoginCallback parent, UserInfo userInfo) {
		this.parent = parent;
		this.userInfo = userInfo;
	}

	@Override
	public void run() {
		UserSession.getInstance().setUser(userInfo);
		UserSession.getInstance().setAccessToken(userInfo.getAccess_token());
		AccountInfo account = new AccountInfo(parent.account, parent.password);
		// An entry that equals the new account only has its password replaced, so no duplicate is
		// added; what counts as equal is decided by AccountInfo.equals.
		int size = parent.activity.accountList.size();
		boolean isExist = false;
		for (int i = 0; i < size; i++) {
			AccountInfo accountInfo = parent.activity.accountList.get(i);
			if (accountInfo.equals(account)) {
				Log.d(parent.activity.tag, "账号存在");
				accountInfo.setPwd(account.getPwd());
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			parent.activity.accountList.add(account);
		}
		AppManager.saveAccountSet(parent.activity.getApplicationContext(), parent.activity.accountList);
		AppManager.saveAccount(parent.activity.getApplicationContext(), parent.account, parent.password);
		Intent intent = new Intent(parent.activity, MainActivity.class);
		parent.activity.startActivity(intent);
		parent.activity.finish();
	}

}
