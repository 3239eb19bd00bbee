/*
 * Feeds the saved-account list to the login dropdown, each row showing the account name and a
 * delete icon. Rows are built once, and their child views are cached in a holder kept in the
 * view's tag. The activity, context and list fields are read directly by the delete listener,
 * which changes the same list object this adapter displays.
 */
package com.belvilix.client.ui.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.bean.AccountInfo;

import java.util.List;

final class AccountListAdapter extends BaseAdapter {

    /**
     * Read by the delete listener to update the dropdown button after a removal; also supplies the
     * context for inflating rows.
     */
    final LoginActivity activity;

    List<AccountInfo> accounts;

    Context context;

    public AccountListAdapter(LoginActivity activity, Context context, List<AccountInfo> accounts) {
	this.activity = activity;
	this.context = context;
	this.accounts = accounts;
    }

    @Override
    public int getCount() {
	return this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
	return this.accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The position doubles as the id, so ids shift when an earlier account is deleted.
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	final AccountViewHolder holder;
	// A null convertView means there is no recycled row, so one is inflated and its child views
	// are cached in a holder; reused rows skip findViewById.
	if (convertView == null) {
	    holder = new AccountViewHolder();
	    convertView = View.inflate(this.activity.getApplicationContext(), R.layout.item_login_account_list, null);
	    holder.accountText = (TextView) convertView.findViewById(R.id.item_account);
	    holder.deleteIcon = (ImageView) convertView.findViewById(R.id.item_del_account);
	    convertView.setTag(holder);
	} else {
	    holder = (AccountViewHolder) convertView.getTag();
	}

	AccountInfo account = this.accounts.get(position);
	holder.accountText.setText(account.getAccount());
	// A new listener is set on every bind because a recycled row may now show a different
	// position, and a stale one would delete the wrong account.
	holder.deleteIcon.setOnClickListener(new AccountDeleteListener(this, position));

	return convertView;
    }

}
