/*
 * Handles the server's answer to a talk request from sendTalk and dismisses its loading indicator
 * on all three paths. Success shows the sent toast. A server error shows the returned message, and
 * for code 50202 that tip closes the page when clicked. A failure shows the no-connection tip when
 * the network state is Null, and the send-failed tip otherwise.
 */
package com.belvilix.client.ui.ring.doorbell;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VisitorHandle;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class TalkResponseCallback implements ResultCallback {
	/** 门铃界面 */
	final DoorbellRingActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            门铃界面
	 */
	TalkResponseCallback(DoorbellRingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onServerError(Object result) {
		VisitorHandle response = (VisitorHandle) result;
		if (response.getError_code().equals("50202")) {
			// 直接关闭当前页面
			activity.showTip(response.getError_message(),
					new TalkDialogClickListener(this));
		} else {
			// 提示错误信息
			activity.showTip(response.getError_message());
		}
		activity.dismissLoading();
	}

	@Override
	public final void onFailure(String errorMessage) {
		// 判断网络状态
		if (MyApplication.networkState == NetworkType.Null) {
			// 提示错误信息
			activity.showNoConnectionTip();
		} else {
			activity.showSendVoiceErrorTip();
		}
		activity.dismissLoading();
	}

	@Override
	public final void onResult(Object result) {
		AppUtils.showToast(
				activity.getApplicationContext(),
				R.string.doorbell_ring_send_voice_is_ok);
		activity.dismissLoading();
	}
}
