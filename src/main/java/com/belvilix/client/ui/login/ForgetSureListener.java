package com.belvilix.client.ui.login;

import android.view.View;

final class ForgetSureListener implements View.OnClickListener {

    // 发出调用的类.
    private ForgetPswActivity1 activity;

    /**
     * 构造器,在通过帐号获取验证码时调用.
     * 
     * @param activity 发出调用的类.
     */
    ForgetSureListener(ForgetPswActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ForgetPswActivity1.sendVerifyCode(activity);
    }
}
