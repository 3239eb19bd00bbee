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
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.TimeUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.base.BaseActivity;

/**
 * 注册界面类
 * 
 */
public class RegsiterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 手机号或邮箱输入框.
     */
    private EditText phoneEmailEdit;

    /**
     * 密码输入框.
     */
    private EditText pswEdit;

    /**
     * 短信验证输入框.
     */
    private EditText verifyCodeEdit;

    /**
     * 验证码获取链接.
     */
    private TextView getCodeText;

    /**
     * 登录链接.
     */
    private TextView loginText;

    /**
     * 注册按键.
     */
    private Button registerButton;

    /**
     * 用户输入的验证码.
     */
    private String verifyCode;

    /**
     * 发送验证请求的手机或邮箱.
     */
    String account;

    /**
     * 从前端获取的密码.
     */
    String psw;

    /**
     * 计时器.
     */
    AsyncTask<TextView, Integer, TextView> countDownTask;

    static void showCodeNoConnectTip(RegsiterActivity activity) {
        activity.showTip(R.string.net_prompt_no_connect);
    }

    static void showCodeSendErrorTip(RegsiterActivity activity) {
        activity.showTip(R.string.prompt_verify_send_error);
    }

    static void showLoginLoading(RegsiterActivity activity) {
        activity.showLoading(R.string.login_processing);
    }

    static void showRegisterNoConnectTip(RegsiterActivity activity) {
        activity.showTip(R.string.net_prompt_no_connect);
    }

    static void showLoginErrorTip(RegsiterActivity activity) {
        activity.showTip(R.string.login_is_error);
    }

    static void showRegisterErrorTip(RegsiterActivity activity) {
        activity.showTip(R.string.prompt_register_is_error);
    }

    /**
     * 初始化布局文件.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * 初始化加载一些变量.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        phoneEmailEdit = (EditText) findViewById(R.id.register_phoneandEmail_num_edit);
        pswEdit = (EditText) findViewById(R.id.register_psw_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.register_msg_edit);
        getCodeText = (TextView) findViewById(R.id.register_get_msg_tv);
        loginText = (TextView) findViewById(R.id.regsiter_to_login);
        registerButton = (Button) findViewById(R.id.register_btn);
        getCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    /**
     * 获取顶栏的id.
     */
    @Override
    public final int getTopBarId() {
        return 0;
    }

    /**
     * 获取背景父视图的id.
     */
    @Override
    protected final int getBackgroundViewId() {
        return R.id.register_main_layout;
    }

    /**
     * 获取背景的id.
     */
    @Override
    protected final int getBackgroundId() {
        return R.drawable.main_bg;
    }

    /**
     * 每按钮的点击事件.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_msg_tv:
                account = phoneEmailEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    this.showTip(R.string.prompt_account_is_null);
                    break;
                }
                if (!InputValidator.isValidAccount(account)) {
                    this.showTip(R.string.prompt_contact_is_illegal);
                    break;

                }
                if (countDownTask != null) {
                    countDownTask.cancel(true);
                }
                countDownTask = TimeUtils.startCountdown(getApplicationContext(), getCodeText);
                try {
                    addCallback(DoorbellApi.requestVerifyCode(account, "user_reg", new RegisterVerifyCallback(this)));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.showTip(R.string.prompt_verify_send_error);
                    countDownTask.cancel(true);
                }
                break;
            case R.id.register_btn:
                account = phoneEmailEdit.getText().toString();
                psw = pswEdit.getText().toString();
                verifyCode = verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    this.showTip(R.string.prompt_account_is_illegal);
                    break;
                }
                if (TextUtils.isEmpty(psw)) {
                    this.showTip(R.string.prompt_psw_is_illegal);
                    break;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    this.showTip(R.string.prompt_verify_is_null);
                    break;
                }
                if (!InputValidator.isValidAccount(account)) {
                    this.showTip(R.string.prompt_account_is_illegal);
                    break;

                }
                if (!InputValidator.isValidPassword(psw)) {
                    this.showTip(R.string.prompt_new_psw_is_illegal);
                    break;

                }
                try {
                    showLoading(R.string.prompt_register_loading);
                    addCallback(DoorbellApi.register(account, psw, verifyCode, UserSession.getInstance().getTranid(), new RegisterCallback(this)));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.showTip(R.string.prompt_register_is_error);
                    dismissLoading();
                }
                break;
            case R.id.regsiter_to_login:
                this.finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        if (countDownTask != null) {
            countDownTask.cancel(true);
        }
        countDownTask = null;
        getCodeText.setOnClickListener(null);
        loginText.setOnClickListener(null);
        registerButton.setOnClickListener(null);        
        super.onDestroy();
    }
}
