/*
 * Turns download events for an upgrade APK into messages for service.handler, the service's
 * UpdateHandler. Message 33 carries a percent in arg1, 34 reports a verified completion, and 35
 * reports failure. On completion the downloaded service.apkFile must match the installed package's
 * name and signatures. Only then is the version code stored under apk_code in doorBell_share,
 * which downloadUpgrade later compares to skip a repeat download.
 */
package com.belvilix.client.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;

import com.a.a.c.a.c;
import com.a.a.c.f;

import java.io.File;
import java.util.Arrays;

/**
 * APK下载
 *
 */
final class ApkDownloadCallback extends c<File> {

    private BackstageService service;
    private String apkCode;

    ApkDownloadCallback(BackstageService service, String code) {
        super();
        this.service = service;
        this.apkCode = code;
    }

    @Override
    public final void a() {
        // 开始下载
        Message message = Message.obtain(service.handler, 33);
        // Sending 0 resets the notification's progress bar and text before any bytes arrive.
        message.arg1 = 0;
        service.handler.sendMessage(message);
    }

    @Override
    public final void a(long total, long current) {
        Message message = Message.obtain(service.handler, 33);
        // The multiplication is done in long before the cast, so large sizes don't overflow int;
        // for example current 512 and total 2048 give 51200 / 2048 = 25.
        int percent = (int) (100 * current / total);
        message.arg1 = percent;
        service.handler.sendMessage(message);
    }

    @Override
    public final void a(f<File> result) {
        // APK下载完成
        Context appContext = service.getApplicationContext();
        // A file with another package name or signing key is rejected; message 35 makes
        // UpdateHandler delete service.apkFile and show the error prompt.
        if (!matchesInstalledPackage(appContext, service.apkFile)) {
            Log.e(service.logTag, "APK包名或签名不一致");
            service.handler.sendEmptyMessage(35);
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE).edit();
        editor.putString("apk_code", apkCode);
        // commit writes synchronously, so apk_code is stored before message 34 leads to
        // installation.
        editor.commit();
        service.handler.sendEmptyMessage(34);
    }

    @Override
    public final void a(String msg) {
        Log.d(service.logTag, msg);
        service.handler.sendEmptyMessage(35);
    }

    /**
     * APK包名与签名是否与当前安装的应用一致
     */
    private static boolean matchesInstalledPackage(Context context, File apk) {
        // A missing file returns false without asking PackageManager.
        if (apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order; any
            // exception while reading either package yields false above.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
