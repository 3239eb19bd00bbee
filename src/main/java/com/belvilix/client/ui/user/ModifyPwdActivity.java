/*
 * Screen for changing the account password. initData binds the three password fields and gives the
 * confirm button a ModifyPwdSubmitListener, which validates the input and starts the request whose
 * result arrives in ModifyPwdCallback. The static show helpers let those package classes reach the
 * inherited tip and loading methods. The package-private strings and edit fields are shared state
 * that the listener reads and fills on each click.
 */
package com.belvilix.client.ui.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.belvilix.client.R;
import com.belvilix.client.ui.base.HoldSessionActivity;

/**
 * 账号修改密码的页面
 */
public class ModifyPwdActivity extends HoldSessionActivity {

	private Button modifySureButton;
	/**
	 * Filled by the submit listener with the trimmed field text on every click.
	 */
	String oldPwd, newPwd, surePwd;
	EditText oldPwdEdit, newPwdEdit, surePwdEdit;

	// 供监听器和回调调用基类的提示与加载方法
	static void showOldPwdIllegal(ModifyPwdActivity activity) {
		activity.showTip(R.string.prompt_old_psw_is_illegal);
	}

	static void showNewPwdIllegal(ModifyPwdActivity activity) {
		activity.showTip(R.string.prompt_new_psw_is_illegal);
	}

	static void showPwdDiffer(ModifyPwdActivity activity) {
		activity.showTip(R.string.register_psw_diff);
	}

	static void showModifyLoading(ModifyPwdActivity activity) {
		activity.showLoading(R.string.modify_pwd);
	}

	static void showModifyFail(ModifyPwdActivity activity) {
		activity.showTip(R.string.modify_pwd_fail);
	}

	static void showNoConnection(ModifyPwdActivity activity) {
		activity.showTip(R.string.net_prompt_no_connect);
	}

	/**
	 * Shows the same message as showModifyFail, but is used when building the request throws
	 * rather than when the request itself fails.
	 */
	static void showModifyError(ModifyPwdActivity activity) {
		activity.showTip(R.string.modify_pwd_fail);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_modify_pwd;
	}

	@Override
	protected final void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		surePwdEdit = (EditText) findViewById(R.id.sure_pwd_edit);
		modifySureButton = (Button) findViewById(R.id.modify_sure);
		// Puts a back arrow on the left of the top bar and hides the left text.
		topBar.setleftView(R.drawable.back_white);
		modifySureButton.setOnClickListener(new ModifyPwdSubmitListener(this));
	}

	@Override
	protected final int getTopBarId() {
		return R.id.modify_topbar;
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener so the button stops referencing it, and through it this activity.
		modifySureButton.setOnClickListener(null);
		super.onDestroy();
	}

}
