package com.belvilix.client.ui.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.session.TimeUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.base.BaseActivity;

public class ForgetPswActivity2 extends BaseActivity {

    // 新密码输入框.
    EditText newPswEdit;
    EditText verifyCodeEdit;
    Button sendCodeButton;
    AsyncTask<TextView, Integer, TextView> countDownTask;
    String account;
    private View saveButton;
    private View cancelButton;

    /**
     * 校验新密码和验证码后提交重置密码请求.
     */
    static void resetPassword(ForgetPswActivity2 activity) {
        String newPsw = activity.newPswEdit.getText().toString().trim();
        String verifyCode = activity.verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPsw)) {
            activity.showTip(R.string.prompt_new_psw_is_illegal);
        } else if (!InputValidator.isValidPassword(newPsw)) {
            activity.showTip(R.string.prompt_new_psw_is_illegal);
        } else if (TextUtils.isEmpty(verifyCode)) {
            activity.showTip(R.string.prompt_verify_is_null);
        } else {
            try {
                activity.addCallback(DoorbellApi.resetPassword(newPsw, verifyCode, UserSession.getInstance().getTranid(), new ResetPswCallback(activity)));
            } catch (Exception e) {
                e.printStackTrace();
                activity.showTip(R.string.prompt_action_is_error);
            }
        }
    }

    /**
     * 重新开始倒计时并再次请求验证码.
     */
    static void sendVerifyCode(ForgetPswActivity2 activity, String account) {
        if (TextUtils.isEmpty(account)) {
            activity.showTip(R.string.prompt_phone_is_null);
        } else if (!InputValidator.isValidAccount(account)) {
            activity.showTip(R.string.prompt_contact_is_illegal);
        } else {
            if (activity.countDownTask != null) {
                activity.countDownTask.cancel(true);
            }
            activity.countDownTask = TimeUtils.startCountdown(activity.getApplicationContext(), activity.sendCodeButton);
            try {
                activity.addCallback(DoorbellApi.requestVerifyCode(account, "reset_pwd", new VerifyCodeCallback(activity)));
            } catch (Exception e) {
                e.printStackTrace();
                if (MyApplication.networkState == NetworkType.Null) {
                    activity.showTip(R.string.net_prompt_no_connect);
                } else {
                    activity.showTip(R.string.prompt_verify_send_error);
                }
                activity.countDownTask.cancel(true);
            }
        }
    }

    static void showResetNoConnectTip(ForgetPswActivity2 activity) {
        activity.showTip(R.string.net_prompt_no_connect);
    }

    static void showResetErrorTip(ForgetPswActivity2 activity) {
        activity.showTip(R.string.prompt_action_is_error);
    }

    static void showSendNoConnectTip(ForgetPswActivity2 activity) {
        activity.showTip(R.string.net_prompt_no_connect);
    }

    static void showSendErrorTip(ForgetPswActivity2 activity) {
        activity.showTip(R.string.prompt_verify_send_error);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_forget_psw2;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        newPswEdit = (EditText) findViewById(R.id.forget_psw2_new_psw_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.forget_psw2_verifycode_edit);
        sendCodeButton = (Button) findViewById(R.id.again_verify_code_btn);
        saveButton = findViewById(R.id.forget_psw2_save_btn);
        cancelButton = findViewById(R.id.forget_psw2_cancel_btn);
        countDownTask = TimeUtils.startCountdown(getApplicationContext(), sendCodeButton);
        account = getIntent().getStringExtra("account");
        saveButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton.setOnClickListener(new BackClickListener(this));
        sendCodeButton.setOnClickListener(new ResendCodeClickListener(this));
        
    }

    @Override
    protected final int getTopBarId() {
        return 0;
    }

    @Override
    protected final int getBackgroundViewId() {
        return R.id.forget_psw2_main_layout;
    }

    @Override
    protected final int getBackgroundId() {
        return R.drawable.main_bg;
    }
    
    @Override
    protected void onDestroy() {
        if (countDownTask != null) {
            countDownTask.cancel(true);
        }
        countDownTask = null;
        saveButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        sendCodeButton.setOnClickListener(null);
        super.onDestroy();
    }
    
    
}
