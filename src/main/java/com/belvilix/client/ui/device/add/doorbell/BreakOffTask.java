/*
 * Moves the sendBreakOff call onto an AsyncTask worker thread; discoverThread is read in the
 * background when the task runs, not at construction.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.os.AsyncTask;

/**
 * Sends the break-off on a worker thread. It does nothing if no discovery thread was started.
 */
final class BreakOffTask extends
		AsyncTask<Void, Boolean, Void> {
	private DoorbellProgressActivity activity;

	BreakOffTask(DoorbellProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void... args) {
		if (activity.discoverThread != null) {
			activity.discoverThread.sendBreakOff();
		}
		return null;
	}
}
