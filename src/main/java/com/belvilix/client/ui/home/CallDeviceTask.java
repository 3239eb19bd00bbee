package com.belvilix.client.ui.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;
import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;

/**
 * Places a SIP call to the device off the main thread, then opens the ring screen with call_type
 * 0.
 */
final class CallDeviceTask extends AsyncTask<Void, Void, Void> {
    private HomeFragment homeFragment;
	private DeviceInfo deviceInfo;

    CallDeviceTask(HomeFragment homeFragment, DeviceInfo deviceInfo) {
        this.homeFragment = homeFragment;
		this.deviceInfo = deviceInfo;
    }

	/**
	 * Only one call is kept: an active call is hung up and given 2 seconds before dialing. If the
	 * sleep is interrupted, the wait ends early and the call is still made. Without a voice core
	 * no call can be made, so the task is cancelled and the ring screen does not open.
	 */
	private Void makeCall() {
		CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		if (core == null) {
			cancel(false);
			return null;
		}
		//判断当前唯一会话是否需要挂断
		if (core.getCallsNb() > 0) {
			//有通话，先挂断
			CynonexVoipFunctions.getInstance().hangUp();

			try {
				//挂断后等待2000毫秒
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//加入迟延，再呼叫
		CynonexVoipFunctions.getInstance().makeCall(deviceInfo.getDevice_sipnum(), deviceInfo.getDevice_name(), true);

		return null;
	}

    @Override
    protected final Void doInBackground(Void... params) {
        return makeCall();
    }

    /** If the home screen has left its activity meanwhile, the call just placed is hung up. */
    @Override
    protected final void onPostExecute(Void result) {
		if (this.homeFragment.getActivity() == null) {
			CynonexVoipFunctions.getInstance().hangUp();
			return;
		}
		Intent intent = new Intent(this.homeFragment.getActivity(), T91SRingActivity.class);
		intent.putExtra("device_name", deviceInfo.getDevice_name());
		intent.putExtra("call_type", 0);
		this.homeFragment.getActivity().startActivity(intent);
    }
}
