/*
 * Runs a 60-second countdown on a background thread, showing each remaining second plus a suffix
 * on the TextView. When the run finishes or is cancelled, it restores the get-again prompt and
 * re-enables the view.
 */
package com.belvilix.client.session;

import android.os.AsyncTask;
import android.widget.TextView;

import com.belvilix.client.R;

/**
 * 验证码倒计时
 */
final class CountdownTask extends
		AsyncTask<TextView, Integer, TextView> {
	private TextView countdownView;
	private String suffix;

	CountdownTask(TextView countdownView, String suffix) {
		this.countdownView = countdownView;
		this.suffix = suffix;
	}

	private TextView runCountdown(TextView... countdownView) {
		// Counts from 59 down to 0 at one step per second, so the last value shown is 0.
		for (int i = 59; i >= 0; i--) {
			if (isCancelled()) {
				break;
			}

			publishProgress(i);
			// 休眠1秒
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		// Returns the first passed view for onPostExecute to reset, so at least one view must be
		// passed.
		return countdownView[0];
	}

	@Override
	protected final TextView doInBackground(TextView[] params) {
		return runCountdown(params);
	}

	@Override
	protected final void onCancelled(TextView result) {
		countdownView.setText(R.string.prompt_verify_get_again);
		countdownView.setEnabled(true);
	}

	@Override
	protected final void onPostExecute(TextView result) {
		if (result != null) {
			result.setText(R.string.prompt_verify_get_again);
			result.setEnabled(true);
		}
	}

	@Override
	protected final void onProgressUpdate(Integer[] values) {
		countdownView.setText(values[0] + suffix);
	}

}
