/*
 * Startup screen that measures the display, configures analytics and then hands off to login.
 * initData stores screen size, status bar height and network state in MyApplication. It then posts
 * a LaunchRunnable with a one-second delay, which either opens the login screen or calls
 * autoLogin. autoLogin sends the stored credentials, and AutoLoginCallback routes the reply.
 */
package com.belvilix.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.BaseActivity;
import com.belvilix.client.ui.login.LoginActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * welcome界面
 */
public class WelcomActivity extends BaseActivity {

    /**
     * Filled by LaunchRunnable from local storage just before autoLogin is called.
     */
    String username;

    String password;

    // 使用本地保存的帐号密码自动登录
    void autoLogin() {
        showLoading(R.string.welcome_auto_login_text);
        try {
            // The request is registered through addCallback with the base activity. The loading
            // indicator shown above stays up until this activity finishes.
            addCallback(DoorbellApi.login(username, password, new AutoLoginCallback(this)));
        } catch (Exception e) {
            e.printStackTrace();
            // If building or sending the request throws, the flow falls back to the manual login
            // screen, as a server failure would.
            if (!isFinishing()) {
                AppUtils.showToast(getApplicationContext(),
                        R.string.login_is_error);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected final void initData(Bundle bundle) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MyApplication.screenWidth = displayMetrics.widthPixels;
        MyApplication.screenHeight = displayMetrics.heightPixels;
        try {
            // 利用反射机制去从底层获取到信息栏的高度
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            MyApplication.statusBarHeight = getResources().getDimensionPixelSize(x);
            Log.d(tag, "w:" + MyApplication.screenWidth + " h:" + MyApplication.screenHeight + " h:" + MyApplication.statusBarHeight);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // 友盟统计
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        AnalyticsConfig.enableEncrypt(true);// 日志加密
        // 判断网络链接状态
        MyApplication.networkState = AppUtils.getNetworkType(getApplicationContext());
        // The one-second delay keeps the welcome screen visible before the runnable decides where
        // to go.
        handler.postDelayed(new LaunchRunnable(this), 1000);
    }

    @Override
    protected final int getTopBarId() {
        // Returns 0 instead of a top bar view id.
        return 0;
    }

    @Override
    protected final int getBackgroundViewId() {
        return R.id.welcome_main_layout;
    }

    @Override
    protected final int getBackgroundId() {
        return R.drawable.welcome_bg;
    }

}
