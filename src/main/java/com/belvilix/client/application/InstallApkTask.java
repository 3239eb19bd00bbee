/*
 * Opens the system package installer for service.apkFile. UpdateHandler posts this task one second
 * after a download completes.
 */
package com.belvilix.client.application;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 安装APK
 *
 */
final class InstallApkTask implements Runnable {

    private UpdateHandler updateHandler;

    InstallApkTask(UpdateHandler handler) {
        updateHandler = handler;
    }

    @Override
    public final void run() {
        try {
            Intent installAp = new Intent();
            installAp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installAp.setAction(Intent.ACTION_VIEW);
            // A file URI built from the apkFile that downloadUpgrade set before the download; any
            // failure is logged and the installer is not opened.
            installAp.setDataAndType(Uri.fromFile(updateHandler.service.apkFile),
                    "application/vnd.android.package-archive");
            updateHandler.service.startActivity(installAp);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(updateHandler.service.logTag, "安装APK失败");
        }
    }
}
