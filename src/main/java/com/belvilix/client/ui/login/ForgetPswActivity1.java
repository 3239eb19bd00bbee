package com.belvilix.client.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.ui.base.BaseActivity;

public class ForgetPswActivity1 extends BaseActivity {

    // 账号输入框.
    EditText accountEdit;
    private View sureButton;
    private View cancelButton;

    /**
     * 校验账号后请求重置密码的验证码.
     */
    static void sendVerifyCode(ForgetPswActivity1 activity) {
        String account = activity.accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            activity.showTip(R.string.prompt_account_is_illegal);
        } else if (!InputValidator.isValidAccount(account)) {
            activity.showTip(R.string.prompt_account_is_illegal);
        } else {
            try {
                activity.addCallback(DoorbellApi.requestVerifyCode(account, "reset_pwd", new SendCodeCallback(activity, account)));
            } catch (Exception e) {
                e.printStackTrace();
                activity.showTip(R.string.prompt_action_is_error);
            }
        }
    }

    static void showNoConnectTip(ForgetPswActivity1 activity) {
        activity.showTip(R.string.net_prompt_no_connect);
    }

    static void showActionErrorTip(ForgetPswActivity1 activity) {
        activity.showTip(R.string.prompt_action_is_error);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_forget_psw1;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        accountEdit = (EditText) findViewById(R.id.forget_psw1_phemail_num_edit);
        sureButton = findViewById(R.id.forget_psw1_sure_btn);
        cancelButton = findViewById(R.id.forget_psw1_cancel_btn);
        sureButton.setOnClickListener(new ForgetSureListener(this));
        cancelButton.setOnClickListener(new ForgetCancelListener(this));
    }

    @Override
    protected final int getTopBarId() {
        return 0;
    }

    @Override
    protected final int getBackgroundViewId() {
        return R.id.forget_psw1_main_layout;
    }

    @Override
    protected final int getBackgroundId() {
        return R.drawable.main_bg;
    }
    
    @Override
    protected void onDestroy() {
        sureButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        super.onDestroy();
    }
}
