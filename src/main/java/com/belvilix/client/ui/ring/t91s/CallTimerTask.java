/*
 * Redraws the call timer as mm:ss once a second by reposting itself through the activity's handler
 * until onDestroy removes it.
 */
package com.belvilix.client.ui.ring.t91s;

final class CallTimerTask implements Runnable {
    private T91SRingActivity activity;

    CallTimerTask(final T91SRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {//在可视电话的界面动态更新通话时长
        int seconds = 0;
        int minutes = 0;

        if (activity.startTime <= 0) {
            seconds = 0;
            minutes = 0;
        } else {
            // Example: 3725 s elapsed gives seconds 5 and minutes 62 % 60 = 2, shown as "02:05",
            // so whole hours are dropped.
            long elapsed = (System.currentTimeMillis() - activity.startTime) / 1000;
            seconds = ((int) (elapsed % 60));
            minutes = ((int) ((elapsed / 60) % 60));
        }
        activity.callTimeView.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));//通话计时显示
        // It reposts activity.timerTask, not this, so that field must hold this instance for
        // removeCallbacks to stop it.
        activity.handler.postDelayed(activity.timerTask, 1000);//在1000ms后执行这段代码
    }
}
