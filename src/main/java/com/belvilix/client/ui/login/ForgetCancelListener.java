package com.belvilix.client.ui.login;

import android.view.View;

final class ForgetCancelListener implements View.OnClickListener {

    // 发出调用的类.
    private ForgetPswActivity1 activity;

    /**
     * 构造器,在通过帐号获取密码界面时调用.
     * 
     * @param activity 发出调用的类.
     */
    ForgetCancelListener(ForgetPswActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
