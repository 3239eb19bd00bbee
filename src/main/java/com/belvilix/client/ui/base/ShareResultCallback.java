/*
 * Reports the result of the share request made by FeedbackClickListener, reaching the activity
 * through the listener's receiver. Every outcome closes the share alert and the loading dialog.
 */
package com.belvilix.client.ui.base;

import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;

final class ShareResultCallback implements ResultCallback {
	
	private FeedbackClickListener clickListener;
	
	ShareResultCallback(FeedbackClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onResult(Object data) {
		// On success it broadcasts updata_home, the same action RingActivity sends, before showing
		// the success toast.
		clickListener.receiver.activity.sendBroadcast(new Intent("updata_home"));
		AppUtils.showToast(clickListener.receiver.activity.getApplicationContext(), R.string.msg_center_share_result_ok);
		clickListener.receiver.activity.dismissAlert();
		clickListener.receiver.activity.dismissLoading();
	}

	@Override
	public final void onFailure(String error) {
		AppUtils.showToast(clickListener.receiver.activity.getApplicationContext(), R.string.msg_center_share_result_error);
		clickListener.receiver.activity.dismissAlert();
		clickListener.receiver.activity.dismissLoading();
	}

	@Override
	public final void onServerError(Object baseInfo) {
		// The toast shows the server's error_message taken from the BaseInfo.
		AppUtils.showToast(clickListener.receiver.activity.getApplicationContext(), ((BaseInfo)baseInfo).getError_message());
		clickListener.receiver.activity.dismissAlert();
		clickListener.receiver.activity.dismissLoading();
	}
}
