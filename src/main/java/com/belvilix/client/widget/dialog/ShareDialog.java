/*
 * Dialog for sharing a device with another account. Its fields are package-private so that
 * ShareConfirmListener and ShareCallback can read the typed account, the device id and the
 * listener. setDeviceId must be called before the confirm click, or that click only shows a toast.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belvilix.client.R;

public final class ShareDialog extends BaseDialog {

	/**Dialog中的账号输入框*/
	EditText accountInput;

	/**设备Id*/
	String deviceId;

	/***操作监听事件*/
	ShareDialogListener listener;
	
	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_share;
	}

	@Override
	protected void bindViews(View root) {
		accountInput = (EditText) root.findViewById(R.id.dialog_share_account);
		root.findViewById(R.id.dialog_share_button_left).setOnClickListener(new ShareCancelListener(this));
		root.findViewById(R.id.dialog_share_button_right).setOnClickListener(new ShareConfirmListener(this));
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(ShareDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
