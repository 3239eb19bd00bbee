/*
 * Fills the login fields from the tapped dropdown row and closes the popup; the row position
 * indexes the activity's account list, so it must be the list the dropdown adapter shows.
 */
package com.belvilix.client.ui.login;

import android.view.View;
import android.widget.AdapterView;

import com.belvilix.client.bean.AccountInfo;

final class AccountSelectListener implements AdapterView.OnItemClickListener {

	private LoginActivity activity;

	AccountSelectListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountInfo accountInfo = activity.accountList.get(position);
		activity.userEdit.setText(accountInfo.getAccount());
		activity.pswEdit.setText(accountInfo.getPwd());
		activity.accountPopup.dismiss();
	}

}
