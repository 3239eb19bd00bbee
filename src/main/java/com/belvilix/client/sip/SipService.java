/*
 * Extends the Cynonex VoIP service to react to SIP events. An incoming call opens the T91S ring
 * screen with the matching device id, or is rejected when a doorbell ring screen or another call
 * is active. Registration changes update the static registered flag and broadcast
 * action_sip_status. SIP chat messages are parsed as PushInfo and dispatched like pushes. When the
 * core is ready, onVoipComplete configures video, restricts codecs and may start echo calibration,
 * whose outcome ecCalibrationStatus stores in the preferences.
 */
package com.belvilix.client.sip;

import android.content.Intent;
import android.util.Log;

import com.belvilix.client.application.BackstageService;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.CynonexVoipPreferences;
import com.cynonex.voip.CynonexVoipService;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCall.State;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCore.EcCalibratorStatus;
import com.cynonex.voip.core.CynonexVoipCore.RegistrationState;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipInfoMessage;
import com.cynonex.voip.core.CynonexVoipProxyConfig;
import com.cynonex.voip.core.PayloadType;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class SipService extends CynonexVoipService {
	private final String logTag = "door_" +getClass().getSimpleName();
	private Gson gson;
	/**
	 * Static so code outside the service can read the last registration result; starts false and
	 * within this class is written only by registrationState.
	 */
	public static boolean registered = false;
    @Override
    public void callState(CynonexVoipCore core, CynonexVoipCall call, State state, String message) {
    	Log.d(logTag, "SipService state:"+state);
    	if (state == State.IncomingReceived) {
			//新来电
			if(!AppManager.getInstance().hasActivity(DoorbellRingActivity.class) && (core.getCurrentCall() == null || core.getCurrentCall() == call)) {
				Log.d(logTag, "新来电:"+call.getRemoteAddress().getDisplayName());
				// If a T91S ring screen is already shown, the new call is only logged; it is not
				// terminated.
				if(!AppManager.getInstance().hasActivity(T91SRingActivity.class)){
					Intent t91intent = new Intent(this, T91SRingActivity.class);
					t91intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String sipNum = call.getRemoteAddress().getUserName();
					// The caller's SIP user name is compared with each saved device's sipnum. The
					// first match supplies device_id; with no match the extra is omitted.
					for (DeviceInfo info : UserSession.getInstance().loadDevices(getApplicationContext())) {
						Log.d(logTag, "sipNum:"+info.getDevice_sipnum());
						if (sipNum.equals(info.getDevice_sipnum())) {
							Log.d(logTag, "deviceId:"+info.getDevice_id());
				        	t91intent.putExtra("device_id", info.getDevice_id());
				        	break;
						}
					}
					t91intent.putExtra("call_type", 1);
					startActivity(t91intent);
				}else{
					Log.e(logTag, "当前正在通话中");
				}
			} else {
				Log.e(logTag, "存在呼出或者小门铃呼叫");
				core.terminateCall(call);
			}
		} 
    }
    @Override
    public void registrationState(CynonexVoipCore core, CynonexVoipProxyConfig cfg, RegistrationState state, String message) {
    	Log.i(logTag, "register state:"+state.toString()+"  message:"+message);
    	// Each of the four handled states sets the flag before broadcasting, so receivers of the
    	// broadcast can re-read registered. Any other state changes nothing.
    	if (state == RegistrationState.RegistrationOk) {
    		Log.d(logTag, "sip 注册成功");
    		registered = true;
    		sendBroadcast(new Intent("action_sip_status"));
		} else if (state == RegistrationState.RegistrationFailed) {
			Log.d(logTag, "sip 注册失败");
			registered = false;
			sendBroadcast(new Intent("action_sip_status"));
		} else if (state == RegistrationState.RegistrationNone) {
			Log.d(logTag, "sip 未注册");
			registered = false;
			sendBroadcast(new Intent("action_sip_status"));
		} else if (state == RegistrationState.RegistrationCleared) {
			Log.d(logTag, "sip clean");
			registered = false;
			sendBroadcast(new Intent("action_sip_status"));
		}
    }
    @Override
    public void ecCalibrationStatus(CynonexVoipCore core, EcCalibratorStatus status, int delayMs, Object data) {
    	// Audio is routed to the receiver for every status, before the result is checked.
    	CynonexVoipManager.getInstance().routeAudioToReceiver();
        // Half the configured echo tail length, subtracted only from a successful delay
        // measurement.
        int tailLength = CynonexVoipPreferences.instance().getEchoTailLength()/2;
        Log.i(logTag, "status = "+status.toString());
        if (status == EcCalibratorStatus.DoneNoEcho) {
        	Log.i(logTag, "delay ms = "+delayMs);
            // -1 is stored when no echo was found. Each branch enables echo cancellation, which
            // keeps onVoipComplete from starting calibration again while these preferences hold.
            CynonexVoipPreferences.instance().setEchoCalibration(-1);
            CynonexVoipPreferences.instance().setEchoCancellation(true);
        } else if (status == EcCalibratorStatus.Done) {
        	Log.i(logTag, "delay ms = "+(delayMs-tailLength));
            // Example: delayMs 150 with an echo tail length of 100 gives 100/2 = 50, so 100 is
            // stored.
            CynonexVoipPreferences.instance().setEchoCalibration(delayMs-tailLength);
            CynonexVoipPreferences.instance().setEchoCancellation(true);
        } else if (status == EcCalibratorStatus.Failed) {
        	Log.i(logTag, "delay ms = "+delayMs);
            // On failure the measured delay is stored unchanged, without the tail adjustment.
            CynonexVoipPreferences.instance().setEchoCalibration(delayMs);
            CynonexVoipPreferences.instance().setEchoCancellation(true);
        }
    }
	@Override
	public void messageReceived(CynonexVoipCore core,
			CynonexVoipChatRoom cr, CynonexVoipChatMessage data) {
		Log.i(logTag, 	 "messageReceived:"+data.getText());
		if (gson==null) {
			gson = new Gson();
		}
		PushInfo info = null;
		try {
			// The chat text itself is read as PushInfo JSON; a parse error leaves info null.
			info = gson.fromJson(data.getText(), PushInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (info != null) {
			// An evtt of 0 is discarded before dispatch, with the same log message as a parse
			// failure.
			if (info.getEvtt() == 0) {
				Log.i("door", "info is null");
				return;
			}
			if(BackstageService.getInstance()!= null){
				try {
					info.setPushType(0);
					BackstageService.getInstance().dispatchPush(info);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}else{
    			Log.e("door", "后台服务为空");
    		}
		} else {
			Log.i("door", "info is null");
		}
	}
	@Override
	public void infoReceived(CynonexVoipCore core, CynonexVoipCall evc,
			CynonexVoipInfoMessage msg) {
		Log.i(logTag, "infoReceived:"+msg.getContent().getDataAsString());
	}
	
	@Override
	public synchronized void onDestroy() {
		Log.d(logTag, "sip服务终止");
		super.onDestroy();
	}
	
	@Override
	protected void onVoipComplete() {
		super.onVoipComplete();
		Log.d(logTag, "sip服务初始化完成");
		// Video is enabled but the camera is switched off; this runs on every completed
		// initialisation.
		CynonexVoipManager.getEVCore().enableVideo(true, true);
        CynonexVoipManager.getEVCore().setCameraEnable(false);
        CynonexVoipManager.getEVCore().setPreferredFramerate(7.5f);
        CynonexVoipPreferences.instance().setPreferredVideoSize("vga");
        
        // 只启用H264/MP4V-ES视频编码和PCMU/PCMA音频编码
        for (PayloadType pt : CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().getVideoCodecs()) {
            try {
                // Each video codec is switched on or off explicitly, so only H264 and MP4V-ES
                // remain enabled. A failure on one codec is printed and the loop goes on.
                boolean isEnable = "H264".equals(pt.getMime()) || "MP4V-ES".equals(pt.getMime());
                CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().enablePayloadType(pt, isEnable);
            } catch (CynonexVoipCoreException e) {
                e.printStackTrace();
            }
        }
        for (PayloadType pt : CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().getAudioCodecs()) {
            try {
                // Audio codecs use the same pattern: all but PCMU and PCMA are turned off.
                boolean isEnable = "PCMU".equals(pt.getMime()) || "PCMA".equals(pt.getMime());
                CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().enablePayloadType(pt, isEnable);
            } catch (CynonexVoipCoreException e) {
                e.printStackTrace();
            }
        }
        try {
            // Calibration starts only when the stored value is negative and echo cancellation is
            // off. Any result saved by ecCalibrationStatus ends that state, because every branch
            // there enables echo cancellation.
            if (CynonexVoipPreferences.instance().getEchoCalibration() < 0 && !CynonexVoipPreferences.instance().isEchoCancellationEnabled()) {
            	CynonexVoipManager.getInstance().startEcCalibration(this);
            }
        } catch (CynonexVoipCoreException e) {
        	
            e.printStackTrace();
        }
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns whatever restart mode the base service chooses.
		return super.onStartCommand(intent, flags, startId);
	}
}
