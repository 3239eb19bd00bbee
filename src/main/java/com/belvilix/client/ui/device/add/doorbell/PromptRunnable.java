/*
 * Shows a failure tip with the activity's prompt listener; showFailure posts it to the handler.
 */
package com.belvilix.client.ui.device.add.doorbell;

final class PromptRunnable implements Runnable {
    private DoorbellProgressActivity activity;
    private int messageId;

    PromptRunnable(DoorbellProgressActivity activity, int message) {
        this.activity = activity;
        messageId = message;
    }

    @Override
    public final void run() {
        activity.showTip(messageId, activity.promptListener);
    }
}
