/*
 * Posted one second after reset progress reaches 100. It returns RESULT_OK with no intent, so the
 * settings screen closes too.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.app.Activity;

final class FinishRunnable implements Runnable {
    private ProgressTask progressTask;

    FinishRunnable(ProgressTask progressTask) {
        this.progressTask = progressTask;
    }

    @Override
    public final void run() {
    	progressTask.activity.setResult(Activity.RESULT_OK);
    	progressTask.activity.finish();
    }
}
