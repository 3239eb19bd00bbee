/*
 * Runs on its creating thread and turns upgrade messages into notification and install actions.
 * Message 33 updates the progress of notification 32. Message 34 removes it and schedules
 * InstallApkTask after 1000 ms. Message 35 cancels it, broadcasts an action_prompt error and
 * deletes apkFile. Each case also sets BackstageService.updating.
 */
package com.belvilix.client.application;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvilix.client.R;

final class UpdateHandler extends Handler {

    final BackstageService service;

    public UpdateHandler(BackstageService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 系统通知消息
            case 33:
                BackstageService.updating = true;
                // 更新进度条
                service.updateNotification.contentView.setTextViewText(R.id.update_version_progress_text, service.getString(R.string.downloading, msg.arg1) + "%");
                service.updateNotification.contentView.setProgressBar(R.id.update_version_progressbar, 100, msg.arg1, false);
                service.notificationManager.notify(32, service.updateNotification);
                break;
            case 34:
                Log.d(service.logTag, "更新下载完成");
                BackstageService.updating = false;
                service.notificationManager.notify(32, service.updateNotification);
                service.notificationManager.cancel(32);
                // service.handler is this same handler, so the install runs on this thread one
                // second later.
                service.handler.postDelayed(new InstallApkTask(this), 1000);
                break;
            case 35:
                BackstageService.updating = false;
                Log.e(service.logTag, "更新下载失败");
                // 取消更新通知
                service.notificationManager.cancel(32);
                Intent promptIntent = new Intent("action_prompt");
                promptIntent.putExtra("key_prompt_content", service.getString(R.string.upgrade_is_error));
                service.sendBroadcast(promptIntent);
                if (service.apkFile != null) {
                    // Deleting the file stops a partial or rejected APK from being found by the
                    // next downloadUpgrade.
                    service.apkFile.delete();
                }
                break;
        }
    }
}
