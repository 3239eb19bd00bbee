/*
 * Runs a five-minute inactivity countdown for an activity and registers a battery-change receiver
 * while the activity is resumed. Each restartTimer cancels the running InactivityTask with
 * interrupt and starts a new one on the thread pool executor, so only the latest countdown can
 * finish the activity. onResume and onPause are meant to alternate, and the registered flag stops
 * a double registration or an unregister of a receiver that was never registered.
 */
package com.zxing.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

 /**
  * <pre>
  * 管理电池的广播消息接收器，同时处理5分钟不扫描关预览页的操作
  * </pre>
  */
public final class InactivityTimer {
	static final String TAG = InactivityTimer.class.getSimpleName();
	
	/**
	 * Package-visible so that InactivityTask can finish it when the countdown runs out.
	 */
	final Activity activity;
	
	private final BroadcastReceiver powerStatusReceiver;
	private boolean registered;
	private AsyncTask<?, ?, ?> inactivityTask;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		this.powerStatusReceiver = 
			new PowerStatusReceiver(this);
		this.registered = false;
		// The countdown starts at construction, before any onResume call.
		restartTimer();
	}

	final synchronized void cancelTask() {
		if (this.inactivityTask != null) {
			this.inactivityTask.cancel(true);
			this.inactivityTask = null;
		}
	}

	public final synchronized void restartTimer() {
		cancelTask();
		this.inactivityTask = new InactivityTask(this);
		this.inactivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final synchronized void onPause() {
		cancelTask();
		if (registered) {
			activity.unregisterReceiver(powerStatusReceiver);
			registered = false;
		} else {
			Log.w(TAG, "PowerStatusReceiver was never registered?");
		}
	}

	public final synchronized void onResume() {
		if (registered) {
			Log.w(TAG, "PowerStatusReceiver was already registered?");
		} else {
			activity.registerReceiver(this.powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			registered = true;
		}
		restartTimer();
	}

	/**
	 * Unlike onPause, this only stops the countdown and leaves the receiver registered.
	 */
	public final void shutdown() {
		cancelTask();
	}
}
