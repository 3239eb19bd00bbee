/*
 * Background task that sleeps five minutes and then finishes the activity held by its
 * InactivityTimer; an interrupt from cancellation ends the sleep without finishing it.
 */
package com.zxing.widget;

import android.os.AsyncTask;
import android.util.Log;

 /**
  * <pre>
  * 扫描超时退出AsyncTask
  * </pre>
  */
final class InactivityTask extends AsyncTask<Object, Object, Object> {

	private InactivityTimer timer;

	InactivityTask(InactivityTimer timer) {
		this.timer = timer;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			// 5分钟
			Thread.sleep(300000L);
			Log.i(InactivityTimer.TAG, "Finishing activity due to inactivity");
			this.timer.activity.finish();
		} catch (InterruptedException e) {
		}
		return null;
	}

}
