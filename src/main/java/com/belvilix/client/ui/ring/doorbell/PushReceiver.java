/*
 * Handles the exit broadcast that the activity registers in onResume. Each delivery overwrites
 * activity.pushInfo, which onPause reads later. The page is finished only when the payload's eid
 * equals visitorId.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilix.client.bean.PushInfo;

/**
 * 接收推送接受者的监听器
 */
final class PushReceiver extends BroadcastReceiver {

	/**
	 * 铃声页面
	 */
	private DoorbellRingActivity activity;

	/**
	 * 新的构造方法
	 * 
	 * @param activity
	 *            铃声页面
	 */
	PushReceiver(DoorbellRingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.pushInfo = (PushInfo) intent
				.getSerializableExtra("key_push_content");
		// 判断是否为当前铃声推送，进行页面关闭
		if (null != activity.pushInfo
				&& activity.visitorId == activity.pushInfo.getEid()) {
			activity.finish();
		}
	}

}
