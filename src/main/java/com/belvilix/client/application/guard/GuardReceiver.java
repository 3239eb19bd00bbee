/*
 * Logs selected system broadcasts by action and mirrors the screen state into the shared
 * MyApplication.isScreenOn flag, which screen-off sets false and screen-on sets true, while the
 * other listed actions are only logged.
 */
package com.belvilix.client.application.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvilix.client.application.MyApplication;

/**
 * 广播接收器
 */
public class GuardReceiver extends BroadcastReceiver {

	private final String tag = "door_" + getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, or a null one, matches no branch and is ignored.
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			Log.e(tag, "ACTION_BATTERY_CHANGED");
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Log.e(tag, "ACTION_BOOT_COMPLETED");
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			Log.e(tag, "ACTION_USER_PRESENT");
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			Log.e(tag, "ACTION_SCREEN_OFF");
			MyApplication.isScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			Log.e(tag, "ACTION_SCREEN_ON");
			MyApplication.isScreenOn = true;
		}
	}
}
