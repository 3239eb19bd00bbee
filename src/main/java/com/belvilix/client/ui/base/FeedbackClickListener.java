/*
 * Handles the button on a share alert: it shows a loading dialog and sends the push's device id to
 * DoorbellApi.shareDevice, whose outcome ShareResultCallback reports. If the call throws before
 * any callback, this code shows the error toast and closes both the alert and the loading dialog
 * itself.
 */
package com.belvilix.client.ui.base;

import android.view.View;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.session.AppUtils;

final class FeedbackClickListener implements View.OnClickListener {
	
	final ActivityReceiver receiver;
	private PushInfo pushInfo;
	
	FeedbackClickListener(ActivityReceiver receiver, PushInfo pushInfo) {
		this.receiver = receiver;
		this.pushInfo = pushInfo;
	}

	@Override
	public final void onClick(View v) {
		try {
			receiver.activity.showLoading(R.string.feedback_commit);
			final ShareResultCallback resultCallback = new ShareResultCallback(this);
			DoorbellApi.shareDevice(2, null, pushInfo.getDid(),
					1, resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToast(receiver.activity.getApplicationContext(), R.string.msg_center_share_result_error);
			receiver.activity.dismissAlert();
			receiver.activity.dismissLoading();
		}
	}
}
