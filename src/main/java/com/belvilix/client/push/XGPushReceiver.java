/*
 * Handles callbacks from the Tencent XG push SDK. A registration token is uploaded as the push id
 * through DoorbellApi. Text messages are parsed as PushInfo JSON, marked with push type 1 and
 * passed to the BackstageService singleton, the same parse-and-dispatch steps PushReceiver uses.
 * The tag, click and show callbacks do nothing, and unregistration is only logged.
 */
package com.belvilix.client.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.bean.PushInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送接收
 */
public class XGPushReceiver extends XGPushBaseReceiver {

	/**
	 * Evaluates to "door_XGPushReceiver" for this class, or uses the runtime subclass name if
	 * extended.
	 */
	private final String logTag = "door_" + getClass().getSimpleName();
	private Gson gson;

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {

	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// The token is uploaded whenever it is non-empty, regardless of errorCode; upload failures
		// are only printed.
		if (!TextUtils.isEmpty(message.getToken())) {
			try {
				DoorbellApi.updatePushId(message.getToken());
				Log.e(logTag, "onRegisterResult upload token");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.d(logTag, "onTextMessage" + " title:" + message.getTitle() + " message:" + message.getContent() + " "
				+ "custom:" + message.getCustomContent());
		if (gson == null) {
			gson = new Gson();
		}
		PushInfo info = null;
		try {
			// Only the content is parsed; title and custom content appear in the log and nowhere
			// else. A parse error leaves info null.
			info = gson.fromJson(message.getContent(), PushInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (info != null) {
			if (BackstageService.getInstance() != null) {
				try {
					// Type 1 marks this channel; SIP chat messages use 0.
					info.setPushType(1);
					BackstageService.getInstance().dispatchPush(info);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("door", "后台服务为空");
			}
		} else {
			Log.i("door", "info is null");
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// Logs true when errorCode is 0.
		Log.d(logTag, "onUnregisterResult" +(errorCode==0));
	}

}
