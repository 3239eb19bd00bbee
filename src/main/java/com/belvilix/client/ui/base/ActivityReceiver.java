/*
 * Turns app-internal broadcasts into feedback on one BaseActivity: push events, network changes
 * and prompt text. BaseActivity registers it in onResume and unregisters it in onPause, so only
 * the activity in front receives these broadcasts and a push produces at most one dialog. While
 * the ring screen is in the AppManager stack, a push is shown as a toast. Otherwise it is shown as
 * a typed alert. The alarm case is different: during ringing it closes the top activity and parks
 * its text in BaseActivity.pendingMessage for the next activity that resumes.
 */
package com.belvilix.client.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvilix.client.R;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;

final class ActivityReceiver extends BroadcastReceiver {
	
	/**
	 * Package-visible so FeedbackClickListener and ShareResultCallback can reach the activity
	 * through this receiver.
	 */
	final BaseActivity activity;
	
	ActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("action_push".equals(intent.getAction())) {
			final PushInfo pushInfo = (PushInfo) intent
					.getSerializableExtra("key_push_content");
			// A push intent without the key_push_content extra is dropped without any feedback.
			if (pushInfo == null) {
				return;
			}
			switch (pushInfo.getEvtt()) {
			// 分享
			case 23:
				Log.d(activity.tag, "分享");
				if (AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
					AppUtils.showToast(activity.getApplicationContext(), pushInfo.getTle());
				} else {
					// Share is the only alert with a button handler, and the listener carries the
					// push so its device id can be sent back.
					activity.showAlert(23, pushInfo.getTle(), new FeedbackClickListener(this, pushInfo));
				}
				break;
			// 报警
			case 21:
				Log.d(activity.tag, "报警通知");
				if (AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
					// 退出ring画面
					AppManager.getInstance().getTopActivity().finish();
					// The text is held rather than shown now, and BaseActivity.onResume shows it
					// as a type 21 alert once a screen resumes while Welcome and Login are off the
					// stack.
					BaseActivity.pendingMessage = pushInfo.getTle();
				} else {
					activity.showAlert(21, pushInfo.getTle(), null);
					// Cleared so that an alarm parked earlier is not shown a second time after
					// this one.
					BaseActivity.pendingMessage = null;
				}
				break;
			// 低电量
			case 22:
				Log.d(activity.tag, "低电量");
				if (AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
					AppUtils.showToast(activity.getApplicationContext(), pushInfo.getTle());
				} else {
					activity.showAlert(22, pushInfo.getTle(), null);
				}
				break;
			// 上下线
			case 24:
				Log.d(activity.tag, "设备上下线");
				if (AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
					AppUtils.showToast(activity.getApplicationContext(), pushInfo.getTle());
				} else {
					activity.showAlert(24, pushInfo.getTle(), null);
				}
				break;
			// 分享结果确认
			case 40:
				Log.d(activity.tag, "分享结果确认");
				if (AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
					AppUtils.showToast(activity.getApplicationContext(), pushInfo.getTle());
				} else {
					activity.showAlert(40, pushInfo.getTle(), null);
				}
				break;
			// 开锁
			case 26:
				Log.d(activity.tag, "开锁");
				if (AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
					AppUtils.showToast(activity.getApplicationContext(), pushInfo.getTle());
				} else {
					activity.showAlert(26, pushInfo.getTle(), null);
				}
				break;
			default:
				break;
			}

		} else if ("action_net_state".equals(intent.getAction())) {
			// A missing key_state falls back to Null, so such an intent is handled as lost
			// connectivity and ends in onNetworkLost plus the no-connection toast.
			int state = intent.getIntExtra("key_state", NetworkType.Null.ordinal());
			if (state == NetworkType.Mobile.ordinal()) {
				AppUtils.showToast(activity.getApplicationContext(), R.string.net_prompt_connect_type_mobile);
			} else if (state == NetworkType.WiFi.ordinal()) {
				AppUtils.showToast(activity.getApplicationContext(), R.string.net_prompt_connect_type_wifi);
			} else if (state == NetworkType.Null.ordinal()) {
				// The subclass hook runs before the toast, and the base implementation does
				// nothing.
				activity.onNetworkLost();
				AppUtils.showToast(activity.getApplicationContext(), R.string.net_prompt_no_connect);
			}
		} else if("action_prompt".equals(intent.getAction())) {
			activity.showTip(intent.getStringExtra("key_prompt_content"));
		}
	}
}
