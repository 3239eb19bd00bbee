/*
 * Registers the logged-in user's SIP account once the SIP service reports ready, checking again
 * every 5 seconds until then. Without a user it exits at once. An interrupt, whether seen by the
 * loop check or during the sleep, ends the thread without registering.
 */
package com.belvilix.client.ui.home;

import android.util.Log;

import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.cynonex.voip.CynonexVoipFunctions;

final class SipRegisterThread extends Thread {
	private MainActivity activity;

	SipRegisterThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		UserInfo user = UserSession.getInstance().getUser();
		if (user == null)
			return;
		while (!isInterrupted()) {
			if (SipService.isReady()) {
				CynonexVoipFunctions.getInstance().register(user.getSipnum(), user.getAccount(), user.getSippwd(), user.getSipip(), user.getSipport());
				Log.d(this.activity.tag, "注册SIP");
				break;
			} else {
				Log.e(this.activity.tag, "SIP服务未开启");
				try {
					sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
