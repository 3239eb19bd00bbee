/*
 * Handles the server's answer to the automatic login started by the welcome screen. Server errors
 * and network failures send the user to the login screen. Success stores the user and token in the
 * session and opens the main screen. Each branch does nothing if the activity is already
 * finishing, so a late reply cannot start a screen from a dead activity.
 */
package com.belvilix.client.ui;

import android.content.Intent;
import android.util.Log;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.login.LoginActivity;

final class AutoLoginCallback implements ResultCallback {

    /**
     * The welcome screen that started the login; it is used for navigation and for its log tag.
     */
    private WelcomActivity activity;

    AutoLoginCallback(WelcomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServerError(Object data) {
        // Expects the server-error payload to be a UserInfo, so its error message can be shown
        // before redirecting.
        UserInfo info = (UserInfo) data;
        if (!activity.isFinishing()) {
            // 重新登陆
            AppUtils.showToast(activity.getApplicationContext(),
                    info.getError_message());
            // A rejected stored login cannot be retried automatically, so the user is sent to
            // enter credentials by hand.
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

    @Override
    public final void onFailure(String msg) {
        if (!activity.isFinishing()) {
            // 重新登陆
            AppUtils.showToast(activity.getApplicationContext(),
                    R.string.login_is_error);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

    @Override
    public final void onResult(Object data) {
        // The success payload may be null; in that case the session keeps whatever user and token
        // it already held.
        UserInfo bean = (UserInfo) data;
        Log.d(activity.tag, "自动登录成功");
        if (!activity.isFinishing()) {
            // 设置数据到用户会话中
            if (bean != null) {
                // The user must be set before the token is read back below, because the saved
                // token is taken from the session, not from the bean.
                UserSession.getInstance().setUser(bean);
                UserSession.getInstance().setAccessToken(bean.getAccess_token());
            }
            // 更新本地数据
            AppManager.saveAccessToken(activity.getApplicationContext(),
                    UserSession.getInstance().getAccessToken());
            // 启动操作界面
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing removes the welcome screen from the back stack, so Back from the main
            // screen does not return here.
            activity.finish();
        }
    }

}
