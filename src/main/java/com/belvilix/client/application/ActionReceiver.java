/*
 * Routes custom and screen broadcasts to the owning BackstageService, which creates this receiver
 * and registers it in onCreate. A restart broadcast returns the app to login. An upgrade broadcast
 * either starts a download or sends an error prompt. Screen on and off set
 * MyApplication.isScreenOn, which BackstageService.isAppVisible reads.
 */
package com.belvilix.client.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.R;

/**
 * 处理重启、升级及屏幕开关广播
 *
 */
final class ActionReceiver extends BroadcastReceiver {

    private BackstageService service;

    ActionReceiver(BackstageService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_restart".equals(action)) {
            // Passing null means restartToLogin adds no prompt extra for the login screen.
            service.restartToLogin(null);
        } else if ("action_upgrade".equals(action)) {
            final String url = intent.getStringExtra("key_upgrade_url");
            final String code = intent.getStringExtra("key_upgrade_version");
            // Both extras are required because downloadUpgrade fetches from url and uses code to
            // name the file and to match the stored apk_code. If either is empty, nothing is
            // downloaded and an action_prompt broadcast carries the error text instead.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(code)) {
                Intent promptIntent = new Intent("action_prompt");
                promptIntent.putExtra("key_prompt_content", service.getString(R.string.about_get_version_is_error));
                service.sendBroadcast(promptIntent);
            } else {
                service.downloadUpgrade(url, code);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 屏幕暗了
            MyApplication.isScreenOn = false;
            Log.e(service.logTag, "屏幕休眠");
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 屏幕亮了
            MyApplication.isScreenOn = true;
            Log.e(service.logTag, "点亮屏幕");
        }
    }

}
