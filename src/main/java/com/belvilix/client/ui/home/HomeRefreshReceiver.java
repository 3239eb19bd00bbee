/*
 * A broadcast receiver that, for any intent it is given, logs and asks the home fragment to
 * refresh its data; the intent's action and extras are not read.
 */
package com.belvilix.client.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class HomeRefreshReceiver extends BroadcastReceiver {
	private HomeFragment homeFragment;

	HomeRefreshReceiver(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.e("door", "更新主界面");
		this.homeFragment.refreshData();
	}
}
