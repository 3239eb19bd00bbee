/*
 * Routes messages by what: -1 to onCfgAckTimeout, 0 to onCfgSuccessAck, 1 to onDeviceDiscovered
 * with obj as bytes, -2 to onDiscoverAckTimeout; other codes are ignored. The activity is held
 * weakly, so messages before setActivity or after collection do nothing.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ResultHandler extends Handler {
	
	private WeakReference<DoorbellProgressActivity> activityRef;
	
	public final void setActivity(DoorbellProgressActivity activity) {
		this.activityRef = new WeakReference<DoorbellProgressActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().onCfgAckTimeout();
			}
			break;
		case 0:
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().onCfgSuccessAck();
			}
			break;
		case 1:
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().onDeviceDiscovered((byte[]) msg.obj);
			}
			break;
		case -2:
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().onDiscoverAckTimeout();
			}
			break;

		default:
			break;
		}
	}
	
}
