/*
 * Base for ringing screens: it can wake the screen and vibrate, it shows over the lock screen, and
 * it rebuilds a session from the stored account and token instead of returning to welcome.
 */
package com.belvilix.client.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MainActivity;

public abstract class RingActivity extends HoldSessionActivity {

	private PowerManager.WakeLock wakeLock;
	private Vibrator vibrator;
	
	/**
	 * Final, so ring screens never reach the welcome redirect; the new UserInfo holds only the
	 * account.
	 */
	@Override
	protected final void onSessionLost() {
		Log.d(tag, "读取配置文件，还原UserInfo");
		UserInfo user = new UserInfo();
		user.setAccount(AppManager.getAccount(getApplicationContext()));
		UserSession.getInstance().setAccessToken(AppManager.getAccessToken(getApplicationContext()));
		UserSession.getInstance().setUser(user);
	}
	
	protected void wakeScreen() {
		Log.d(tag, "唤醒屏幕");
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the lock stays
		// held until stopRinging.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
		wakeLock.acquire();
		vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
		// The pattern waits 500 ms and vibrates 300 ms, and repeat index 0 loops it until cancel.
		vibrator.vibrate(new long[] { 500L, 300L }, 0);
	}

	/**
	 * The null checks let this run even if wakeScreen was never called.
	 */
	protected void stopRinging() {
		if (vibrator != null)
			vibrator.cancel();
		try {
			if (wakeLock != null && wakeLock.isHeld())
				wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDestroy() {
		//更新界面
		if (AppManager.getInstance().hasActivity(MainActivity.class)) {
			// Sent only while MainActivity is on the AppManager stack, to have the home screen
			// update.
			this.sendBroadcast(new Intent("updata_home"));
		}
		super.onDestroy();
	}
}
