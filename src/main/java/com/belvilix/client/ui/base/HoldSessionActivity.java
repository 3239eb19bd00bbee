/*
 * Keeps the user in UserSession across process restarts. onSaveInstanceState stores the user in
 * the bundle, and initData puts it back when the session is empty. With neither a live user nor a
 * saved one, onSessionLost closes every activity and opens the welcome screen.
 */
package com.belvilix.client.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.WelcomActivity;

public abstract class HoldSessionActivity extends BaseActivity {
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Nothing happens when the session already holds a user.
		if(UserSession.getInstance().getUser() == null) {
			if(savedInstanceState != null) {
				Log.d(tag, "保存用户信息");
				UserInfo user = (UserInfo) savedInstanceState.getSerializable("key_user_info");
				if(user != null) {
					UserSession.getInstance().setUser(user);
				} else {
					onSessionLost();
				}
			} else {
				onSessionLost();
			}
		}
	}
	
	protected void onSessionLost() {
		Log.e(tag, "无保存用户信息");
		AppManager.getInstance().finishAll();
		this.startActivity(new Intent(this, WelcomActivity.class));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(tag, "onSaveInstanceState");
		if(UserSession.getInstance().getUser() != null) {
			outState.putSerializable("key_user_info", 
					UserSession.getInstance().getUser());
		}
		super.onSaveInstanceState(outState);
	}
}
