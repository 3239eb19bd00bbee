/*
 * Closes the top activity, but only when that activity is a DoorbellRingActivity. PushProcessor
 * posts this task to the service handler when a small doorbell hangs up.
 */
package com.belvilix.client.application;

import com.belvilix.client.session.AppManager;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;

final class FinishRingTask implements Runnable {
    @Override
    public final void run() {
        if (AppManager.getInstance().getTopActivity() instanceof DoorbellRingActivity) {
            AppManager.getInstance().getTopActivity().finish();
        }
    }
}
