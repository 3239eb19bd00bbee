/*
 * Counts the ring page down once a second on a pool thread and closes the page when the count runs
 * out. The count lives in the activity's countDown field: the background loop publishes it, and
 * onProgressUpdate on the UI thread both shows it and decrements it. The activity resets the field
 * to 15 to extend the time, or sets it to -1 to stop the loops.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.os.AsyncTask;
import android.util.Log;

import com.belvilix.client.R;

/**
 * 倒计时任务
 */
final class CountDownTask extends AsyncTask<Void, Integer, Void> {

	/** 门铃响铃页面 */
	private DoorbellRingActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            当前Activity
	 */
	CountDownTask(DoorbellRingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		while (!isCancelled()) {
			while (activity.countDown >= 0) {
				// 更新计时器
				publishProgress(activity.countDown);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			// The inner loop also exits on interrupt, so return only once the count has really
			// gone below zero; otherwise keep waiting until cancelled.
			if (activity.countDown < 0) {
				return null;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void nothing) {
		// 当倒计时结束后，自动关闭该界面
		if (!activity.isFinishing()) {
			Log.e(activity.tag, "关闭响铃界面");
			activity.finish();
		}
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		if (!activity.isFinishing() && values[0] > 0) {
			activity.countDownView.setText(String.format(
					activity.getResources().getString(
							R.string.doorbell_ring_time), values[0]));
		}
		// The decrement runs even when nothing is shown, so 0 leaves the text unchanged and moves
		// the count to -1.
		activity.countDown--;
	}
}
