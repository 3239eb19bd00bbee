/*
 * Updates the fragment's SIP status label on each broadcast it receives. The text comes from the
 * shared SipService.registered flag; the intent's contents are not read.
 */
package com.belvilix.client.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.sip.SipService;

/**
 * sip连接状态接收器
 */
final class SipStatusReceiver extends BroadcastReceiver {

	private UserInfomationFragmet fragment;

	SipStatusReceiver(UserInfomationFragmet fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.fragment.sipStatusView.setText(SipService.registered ? R.string.sip_status_register : R.string.sip_status_unregister);
	}
	
}
