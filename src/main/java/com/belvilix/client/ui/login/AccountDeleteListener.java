/*
 * Handles a tap on a row's delete icon: removes that account from the adapter's list, refreshes
 * the dropdown, saves the shortened list and lets the login screen update its dropdown button.
 */
package com.belvilix.client.ui.login;

import android.view.View;

import com.belvilix.client.session.AppManager;

final class AccountDeleteListener implements View.OnClickListener {

	private AccountListAdapter adapter;
	private int position;

	AccountDeleteListener(AccountListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.accounts.remove(position);
		adapter.notifyDataSetChanged();
		AppManager.saveAccountSet(adapter.context, adapter.accounts);
		adapter.activity.updateAccountListButton();
	}

}
