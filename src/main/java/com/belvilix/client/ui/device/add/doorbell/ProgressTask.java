/*
 * Background loop that moves the progress bar one percent at a time. It stalls at fixed
 * checkpoints until DoorbellProgressActivity.step reaches the matching stage. On the UI thread,
 * onProgressUpdate shows the percentage and a prompt per stage. At 100, add mode sends the final
 * bind request and reset mode finishes the activity a second later.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.os.AsyncTask;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;

final class ProgressTask extends
		AsyncTask<Boolean, Integer, Void> {
	final DoorbellProgressActivity activity;
	private long stepDelay;
	private boolean bindMode;
	private int progress;

	ProgressTask(DoorbellProgressActivity activity) {
		this.activity = activity;
		stepDelay = bindMode ? 500 : 300;
	}

	@Override
	protected final Void doInBackground(Boolean... args) {
		bindMode = args[0];
		// Add mode ticks every 500 ms and reset every 300 ms. For example, the first 15 percent
		// take about 15 × 500 = 7.5 s in add mode before the first checkpoint.
		stepDelay = bindMode ? 500 : 300;
		// progress only advances past a checkpoint once the activity has reached the matching step
		while (!isCancelled() && progress <= 100) {
			boolean needPublish = true;
			if (bindMode) {
				switch (progress) {
				case 15:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_CPE_CONFIG;
					break;
				case 40:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_DISCOVER_DEV;
					break;
				case 65:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_TCP_SOCKET_CONNECT;
					break;
				case 90:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_BIND;
					// Set on every pass at 90. Waiting there polls every 30 ms, and 90 to 100 take
					// about 11 × 30 = 330 ms.
					stepDelay = 30;
					break;
				}
			} else {
				switch (progress) {
				case 15:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_CPE_CONFIG;
					break;
				case 50:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_DISCOVER_DEV;
					break;
				case 75:
					needPublish = activity.step >= DoorbellProgressActivity.STEP_TCP_SOCKET_CONNECT;
					stepDelay = 30;
					break;
				}
			}
			if (needPublish) {
				// Post-increment publishes the old value. So 100 itself is published, progress
				// becomes 101, and the loop ends.
				publishProgress(progress++);
			}
			try {
				Thread.sleep(stepDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	@Override
	protected final void onProgressUpdate(Integer[] values) { 
		activity.progressBar.setProgress(values[0]);
		activity.progressText.setText(values[0] + "%");
		if (bindMode) {
			switch (values[0]) {
			case 0:
				activity.promptText.setText(R.string.doorbell_bind_step_1);
				break;
			case 25:
				activity.promptText.setText(R.string.doorbell_bind_step_2);
				break;
			case 50:
				activity.promptText.setText(R.string.doorbell_bind_step_3);
				break;
			case 75:
				activity.promptText.setText(R.string.doorbell_bind_step_4);
				break;
			// The bind is sent only after the bar has passed every checkpoint, using the
			// transaction id from ConfigVerifyCallback.
			case 100:
				activity.promptText.setText(R.string.doorbell_bind_step_5);
				try {
					DoorbellApi.newBind(activity.tranId,
							new BindResultCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
					activity.showFailure();
				}
				break;
			}
		} else {
			switch (values[0]) {
			case 0:
				activity.promptText.setText(R.string.doorbell_reset_step_1);
				break;
			case 30:
				activity.promptText.setText(R.string.doorbell_reset_step_2);
				break;
			case 60:
				activity.promptText.setText(R.string.doorbell_reset_step_3);
				break;
			case 100:
				activity.promptText.setText(R.string.doorbell_reset_step_4);
				// The finish is delayed one second so the last reset prompt and 100% stay visible.
				activity.handler.postDelayed(new FinishRunnable(this),
						1000);

			}
		}
	}

}
