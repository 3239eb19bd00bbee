/*
 * Tracks connectivity in MyApplication.networkState. It broadcasts action_net_state with the
 * type's ordinal only when connectivity appears or disappears.
 */
package com.belvilix.client.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

public class NetworkReceiver extends BroadcastReceiver {

    private final String logTag = "door_" + getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkType type = AppUtils.getNetworkType(MyApplication
				.getInstance().getApplicationContext());
		Log.d(logTag, "type:" + MyApplication.networkState);
		// A change from Null to another type, or from another type to Null, broadcasts; a change
		// between two non-Null types is not broadcast but is still stored below.
		if (MyApplication.networkState == NetworkType.Null
				&& type != NetworkType.Null) {
			Log.d(logTag, "网络连接成功 " + type);
			broadcastNetworkState(type);
		} else if (MyApplication.networkState != NetworkType.Null
				&& type == NetworkType.Null) {
			Log.d(logTag, "网络连接失败");
			broadcastNetworkState(type);
		}
		MyApplication.networkState = type;
	}

	private static void broadcastNetworkState(NetworkType netType) {
		Intent intent = new Intent("action_net_state");
		// Receivers get the ordinal, so reordering NetworkType changes what each number means.
		intent.putExtra("key_state", netType.ordinal());
		MyApplication.getInstance().sendBroadcast(intent);
	}

}
