/*
 * Decides, after the welcome delay, whether to log in automatically or show the login screen. It
 * loads the stored account and password into the activity's fields, which autoLogin later sends to
 * the server.
 */
package com.belvilix.client.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvilix.client.session.AppManager;
import com.belvilix.client.ui.login.LoginActivity;

final class LaunchRunnable implements Runnable {

    private WelcomActivity activity;

    LaunchRunnable(WelcomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // These fields must be filled before autoLogin runs, because that method reads them rather
        // than taking arguments.
        activity.username = AppManager.getAccount(activity
                .getApplicationContext());
        activity.password = AppManager.getPassword(activity
                .getApplicationContext());
        // 已注销或本地帐号、密码为空时跳转到登录界面,否则自动登录
        if (activity
                .getApplicationContext()
                .getSharedPreferences("doorBell_share", Context.MODE_PRIVATE)
                .getBoolean("logout", false)
                || TextUtils.isEmpty(activity.username)
                || TextUtils.isEmpty(activity.password)) {
            // A stored logout flag wins even when both credentials are present, so a user who
            // logged out is not signed back in silently.
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else {
            activity.autoLogin();
        }
    }
}
