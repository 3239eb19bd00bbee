/*
 * Checks the three password fields when confirm is clicked. If they pass, it shows loading and
 * sends the update request with a ModifyPwdCallback bound to this listener. The checks run in
 * order and stop at the first failure, each with its own tip.
 */
package com.belvilix.client.ui.user;

import android.text.TextUtils;
import android.view.View;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.InputValidator;

final class ModifyPwdSubmitListener implements View.OnClickListener {

	/**
	 * Package-visible so that ModifyPwdCallback can reach the activity.
	 */
	final ModifyPwdActivity activity;

	ModifyPwdSubmitListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.oldPwd = activity.oldPwdEdit.getText().toString().trim();
		activity.newPwd = activity.newPwdEdit.getText().toString().trim();
		activity.surePwd = activity.surePwdEdit.getText().toString().trim();
		// Empty input is rejected before the validator runs. Because the text was trimmed, a field
		// containing only spaces counts as empty.
		if (TextUtils.isEmpty(activity.oldPwd) || !InputValidator.isValidPassword(activity.oldPwd)) {
			ModifyPwdActivity.showOldPwdIllegal(activity);
			return;
		}
		if (TextUtils.isEmpty(activity.newPwd) || !InputValidator.isValidPassword(activity.newPwd)) {
			ModifyPwdActivity.showNewPwdIllegal(activity);
			return;
		}
		// The confirmation is not validated on its own; it only has to equal the already-checked
		// new password.
		if (!activity.newPwd.equals(activity.surePwd)) {
			ModifyPwdActivity.showPwdDiffer(activity);
			return;
		}
		try {
			ModifyPwdActivity.showModifyLoading(activity);
			// The returned handle is registered with the activity. If building the request throws,
			// loading is dismissed and an error tip is shown.
			activity.addCallback(DoorbellApi.updatePassword(activity.oldPwd, activity.newPwd, new ModifyPwdCallback(this)));
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissLoading();
			ModifyPwdActivity.showModifyError(activity);
		}
	}

}
