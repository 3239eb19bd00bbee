/*
 * Reads EXTRA_PLUGGED from each battery-changed broadcast, and ignores other broadcasts. Any power
 * source cancels the timer's task. On battery, or when the extra is missing and defaults to -1,
 * the timer restarts.
 */
package com.zxing.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Stops the inactivity countdown while the phone is charging and restarts it on battery.
 */
final class PowerStatusReceiver extends BroadcastReceiver {

	private final InactivityTimer timer;

	PowerStatusReceiver(InactivityTimer timer) {
		this.timer = timer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) > 0) {
				timer.cancelTask();
			} else {
				timer.restartTimer();
			}
		}
	}
}
