package com.belvilix.client.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.bean.AccountInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.base.BaseActivity;
import com.cynonex.voip.CynonexVoipFunctions;
import com.igexin.sdk.PushManager;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

/**
 * 登录界面活动类.
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 账号输入框.
     */
    EditText userEdit;

    /**
     * 密码输入框.
     */
    EditText pswEdit;

    /**
     * 注册文本页链接.
     */
    private TextView registerText;

    /**
     * 忘记密码文本页链接.
     */
    private TextView forgetPswText;

    /**
     * 登录按键.
     */
    private Button loginButton;

    /**
     * 显示密码按键.
     */
    private ImageView showPswButton;

    /**
     * 是否显示密码.
     */
    private boolean pswVisible = false;

    /**
     * 选择账号弹出框.
     */
    PopupWindow accountPopup;

    private ListView accountListView;

    /**
     * 账号选择按键.
     */
    ImageView accountListButton;

    /**
     * 账号选择按键分割线.
     */
    View dividerLine;

    /**
     * 输入法管理器.
     */
    private InputMethodManager inputMethodManager;

    /**
     * 历史账号列表.
     */
    List<AccountInfo> accountList;

    static void showNoConnectTip(LoginActivity activity) {
        activity.showTip(R.string.net_prompt_no_connect);
    }

    /**
     * 布局文件id.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 为界面初始化加载一些数据.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        pswEdit = (EditText) findViewById(R.id.login_psw_edit);
        registerText = (TextView) findViewById(R.id.login_to_regis);
        forgetPswText = (TextView) findViewById(R.id.login_forget_psw);
        loginButton = (Button) findViewById(R.id.login_btn);
        showPswButton = (ImageView) findViewById(R.id.login_show_psw);
        dividerLine = findViewById(R.id.login_account_line);
        accountListButton = (ImageView) findViewById(R.id.account_list_imgbtn);
        userEdit.setText(AppManager.getAccount(getApplicationContext()));
        pswEdit.setText(AppManager.getPassword(getApplicationContext()));
        String prompt = this.getIntent().getStringExtra("prompt");
        if (!TextUtils.isEmpty(prompt)) {
            this.showTip(prompt);
        }
        accountList = AppManager.getAccountSet(this.getApplicationContext());
        accountListView = new ListView(this);
        AccountListAdapter adapter =
                new AccountListAdapter(this, getApplicationContext(), accountList);
        accountListView.setAdapter(adapter);
        accountListView.setDivider(new ColorDrawable(Color.WHITE));
        accountListView.setDividerHeight(AppUtils.dipToPx(getApplicationContext(), 1));
        accountListView.setCacheColorHint(0);
        accountListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        accountListView.setOnItemClickListener(new AccountSelectListener(this));
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        accountPopup =
                new PopupWindow(
                        accountListView,
                        width
                                - AppUtils.dipToPx(getApplicationContext(), AppUtils.getDimenDip(
                                        getApplicationContext(), R.dimen.account_layout_side) * 2),
                        AppUtils.dipToPx(
                                getApplicationContext(),
                                AppUtils.getDimenDip(getApplicationContext(),
                                        R.dimen.account_list_item_height) * 5));
        accountPopup.setOutsideTouchable(false);
        accountPopup.setFocusable(true);
        accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        accountPopup.setAnimationStyle(android.R.style.TextAppearance_Holo_Widget_PopupMenu);
        accountPopup.setOnDismissListener(new DropdownDismissListener(this));
        this.updateAccountListButton();
        loginButton.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        showPswButton.setOnClickListener(this);
        accountListButton.setOnClickListener(this);
        UserSession.getInstance().setUser(null);
        if (SipService.isReady()) {
            Log.d(tag, "注销SIP");
            CynonexVoipFunctions.getInstance().unregister();
        }
      //注销GETUI服务
        PushManager.getInstance().stopService(this.getApplicationContext());
        //注销TPUSH服务
        XGPushManager.unregisterPush(this.getApplicationContext());
      //取消所有通知
        BackstageService.getInstance().cancelNotifications();
    }

    /**
     * 获取顶栏的id.
     */
    @Override
    public final int getTopBarId() {
        return 0;
    }

    /**
     * 获取背景父视图id.
     */
    @Override
    protected final int getBackgroundViewId() {
        return R.id.login_main_layout;
    }

    /**
     * 获取背景图片资源id.
     */
    @Override
    protected final int getBackgroundId() {
        return R.drawable.main_bg;
    }

    /**
     * 每个按钮的点击事件.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_list_imgbtn:
                inputMethodManager.hideSoftInputFromWindow(
                        userEdit.getWindowToken(),
                        0);
                handler.postDelayed(new DropdownToggleTask(this), 300);
                break;
            case R.id.login_show_psw:
                if (!pswVisible) {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPswButton.setImageResource(R.drawable.noshow_psw_icon);
                } else {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPswButton.setImageResource(R.drawable.show_psw_icon);
                }
                pswVisible = !pswVisible;
                pswEdit.postInvalidate();
                break;
            case R.id.login_btn:
                AppManager.saveLogout(getApplicationContext(), false);
                String user = userEdit.getText().toString().trim();
                String password = pswEdit.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    this.showTip(R.string.prompt_account_is_illegal);
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    this.showTip(R.string.prompt_psw_is_illegal);
                    break;
                }
                if (!InputValidator.isValidAccount(user)) {
                    this.showTip(R.string.prompt_account_is_illegal);
                    break;
                }
                if (!InputValidator.isValidPassword(password)) {
                    this.showTip(R.string.prompt_psw_is_illegal);
                    break;
                }
                try {
                    showLoading(R.string.login_processing);
                    addCallback(DoorbellApi.login(user, password, new LoginCallback(this, user, password)));
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    this.showTip(R.string.login_is_error);
                }
                break;
            case R.id.login_to_regis:
                this.startActivity(new Intent(LoginActivity.this, RegsiterActivity.class));
                break;
            case R.id.login_forget_psw:
                this.startActivity(new Intent(LoginActivity.this, ForgetPswActivity1.class));
                break;
        }
    }

    /**
     * 历史账号为空时隐藏账号选择按键并关闭弹出框,否则显示账号选择按键.
     */
    final void updateAccountListButton() {
        if (accountList == null || accountList.isEmpty()) {
            accountListButton.setVisibility(View.GONE);
            accountPopup.dismiss();
        } else {
            accountListButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        loginButton.setOnClickListener(null);
        forgetPswText.setOnClickListener(null);
        registerText.setOnClickListener(null);
        showPswButton.setOnClickListener(null);
        accountListButton.setOnClickListener(null);
        super.onDestroy();
    }
}
