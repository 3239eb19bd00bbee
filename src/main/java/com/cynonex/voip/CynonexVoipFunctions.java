/*
 * Wraps the VoIP core behind one object for the app. It saves or deletes SIP accounts through the
 * preferences, and it answers, places and ends calls. It also mutes the mic, routes the speaker,
 * stores echo calibration results and takes video snapshots. It sends and parses a JSON "unlock"
 * command over chat. Most methods fetch the core through CynonexVoipManager and quietly do nothing
 * when it is null. register runs unregister and then saveAccount, so the new account replaces all
 * earlier ones. The static instance field is shared by the constructor and getInstance.
 */
package com.cynonex.voip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CynonexVoipFunctions {

	private static final String TAG = "door_" + CynonexVoipFunctions.class.getCanonicalName();
	/* Intent extra set when call has video */
	public static final String EXTRA_CALL_VIDEOENABLED = "call.videoenabled";
	/* Singleton instance */
	private static CynonexVoipFunctions instance = null;
	/**
	 * Constructor for {@link CynonexVoipFunctions}.
	 */
	public CynonexVoipFunctions() {
		// Every construction overwrites the shared field, so getInstance returns the most recently
		// built object, not necessarily the first.
		instance = this;
	}
	/**
	 * Add the specified listener to the core, if the core is available.
	 *
	 * @param listener used to listen the core events
	 */
	public static void addEVCoreListener(CynonexVoipCoreListener listener) {
		CynonexVoipCore core = getEVCore();
		if (core != null) {
			core.addListener(listener);
		}
	}

	/**
	 * Returns null once the manager is destroyed, which is why nearly every caller here checks the
	 * result before use.
	 */
	public static CynonexVoipCore getEVCore(){
		return CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
	}

	/**
	 * @return the singleton instance, created on first use
	 */
	public static CynonexVoipFunctions getInstance() {
		// Creates the instance lazily on the first call when no constructor has run yet.
		if (instance == null) {
			instance = new CynonexVoipFunctions();
		}
		return instance;
	}
	/**
	 * Remove the specified listener.
	 *
	 * @param listener used to listen the core events
	 */
	public static void removeEVCoreListener(CynonexVoipCoreListener listener) {
		CynonexVoipCore core = getEVCore();
		if (core != null) {
			core.removeListener(listener);
		}
	}

	/**
	 * Builds one account from the credentials with a fixed expires value of "680", kept as a
	 * string. A failure inside saveNewAccount is only printed, so register gets no signal that
	 * nothing was saved.
	 */
	private static void saveAccount(String username, String displayName, String password, String domain, int port) {
		CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		if(core == null){
			Log.d(TAG, "CynonexVoipCore is null, create account failed.");
			return;
		}

		CynonexVoipPreferences.AccountBuilder builder = new CynonexVoipPreferences.AccountBuilder(core)
				.setUsername(username)
				.setDomain(domain)
				.setPassword(password)
				.setDisplayName(displayName)
				.setExpires("680"); // set the expires default value.

		// Adds an explicit proxy only for a non-default port: domain "d" with port 5061 gives
		// proxy "d:5061". Port 0, a negative port or 5060 leaves the proxy unset.
		if (port > 0 && port != 5060) {
			builder.setProxy(domain + ":" + String.valueOf(port));
		}

		if (!TextUtils.isEmpty(domain))
			CynonexVoipPreferences.instance().setStunServer(domain);
		try {
			builder.saveNewAccount();
			Log.d(TAG, "saved account, username = " + username + ", domain = " + domain + ", port = " + port);
		} catch (CynonexVoipCoreException e) {
			e.printStackTrace();
		}
	}

	public static void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activityClass) {
		CynonexVoipService.instance().setActivityToLaunchOnIncomingReceived(activityClass);
	}

	/**
	 * Stores a calibration result and returns the latency it chose, routing audio to the receiver
	 * first whatever the status. With delay 250 and tail length 200, latency is 250 - 100 = 150.
	 * The division truncates, so a tail of 201 gives the same 150.
	 */
	public static int setEchoCalibration(CynonexVoipCore.EcCalibratorStatus status, int delay) {
		int result = -1;

		CynonexVoipManager.getInstance().routeAudioToReceiver();

		//do default result calculation
		int echoCancellerTailLength = CynonexVoipPreferences.instance().getEchoTailLength();
		int echoCancellerLatency = delay - echoCancellerTailLength / 2;

		// DoneNoEcho stores -1 but returns the initial -1. Done stores and returns 150 from the
		// example above. Failed stores and returns the raw delay. Any other status changes no
		// preference and returns -1. All three handled cases turn echo cancellation on.
		if(status == CynonexVoipCore.EcCalibratorStatus.DoneNoEcho) {
			CynonexVoipPreferences.instance().setEchoCalibration(-1);
			CynonexVoipPreferences.instance().setEchoCancellation(true);
		} else if(status == CynonexVoipCore.EcCalibratorStatus.Done) {
			CynonexVoipPreferences.instance().setEchoCalibration(echoCancellerLatency);
			CynonexVoipPreferences.instance().setEchoCancellation(true);
			result = echoCancellerLatency;
		}else if(status == CynonexVoipCore.EcCalibratorStatus.Failed) {
			CynonexVoipPreferences.instance().setEchoCalibration(delay);
			CynonexVoipPreferences.instance().setEchoCancellation(true);
			result = delay;
		}

		return result;
	}
	/**
	 * Answers a call and launches in call activity, if available. <br />
	 * Note: will rather make use of {@link CynonexVoipCore} objects than {@link CynonexVoipCall} ones
	 *
	 */
	public void answer(Context context, Class<?> inCallActivityClass, boolean vEnable) {

		// Does nothing unless the core reports at least one call. The context and activity checks
		// come before any parameters are built.
		if (CynonexVoipManager.getEVCore().getCallsNb() > 0) {

			if (context == null || inCallActivityClass == null)
				return;

			CynonexVoipCallParams params = CynonexVoipManager.getEVCore().createDefaultCallParameters();
			boolean low_bandwidth = false;
			CynonexVoipCore tempCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
			if(tempCore != null){
				CynonexVoipCall currentCall = tempCore.getCurrentCall();
				// Video is requested only when the remote side offers it and vEnable is set. An
				// audio-only remote forces video off even if vEnable is true.
				if(currentCall != null && currentCall.getRemoteParams() != null && currentCall.getRemoteParams().getVideoEnabled()){
					if(vEnable){
						params.setVideoEnabled(true);
					}else{
						params.setVideoEnabled(false);
					}
				}else{
					params.setVideoEnabled(false);
				}

				// A connection that is not judged high bandwidth adds the low-bandwidth flag to
				// the accept parameters.
				low_bandwidth = !CynonexVoipUtils.isHightBandwidthConnection(context);

				if (low_bandwidth) {
					params.enableLowBandwidth(true);
					Log.e(TAG, "Low bandwidth enabled in call params");
				}
				// The core is fetched again, and accepting needs both it and a current call.
				// Otherwise only an error is logged and no activity starts.
				CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
				if(core != null && currentCall != null){
					try {
						core.acceptCallWithParams(currentCall, params);
						// The extra passed to the in-call activity equals vEnable only when the
						// remote offered video. Otherwise it is false. If accept throws, the
						// exception is printed and no activity is launched.
						CynonexVoipCallParams remoteParam = currentCall.getRemoteParams();
						if(remoteParam != null && remoteParam.getVideoEnabled()){
							Log.d(TAG,"startIncallActivity hasVideo " + vEnable);
							Intent incall = new Intent(context, inCallActivityClass);
							incall.putExtra(EXTRA_CALL_VIDEOENABLED,vEnable);
							context.startActivity(incall);
						}else{
							Log.d(TAG,"startIncallActivity false");
							Intent incall = new Intent(context, inCallActivityClass);
							incall.putExtra(EXTRA_CALL_VIDEOENABLED,false);
							context.startActivity(incall);
						}
					} catch (CynonexVoipCoreException e) {
						e.printStackTrace();
					}

				}else{
					Log.e(TAG, "An error occurred while accepting call");
				}

			}

		}
	}

	/**
	 * Same parameter choice as the overload above, but acceptance is delegated to the manager,
	 * which returns a success flag. No activity is started here.
	 */
	public void answer(Context context, boolean vEnable) {

		if (CynonexVoipManager.getEVCore().getCallsNb() > 0) {

			CynonexVoipCallParams params = CynonexVoipManager.getEVCore().createDefaultCallParameters();
			boolean low_bandwidth = false;
			CynonexVoipCore tempCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
			if(tempCore != null){
				CynonexVoipCall currentCall = tempCore.getCurrentCall();
				if(currentCall != null && currentCall.getRemoteParams() != null && currentCall.getRemoteParams().getVideoEnabled()){
					if(vEnable){
						params.setVideoEnabled(true);
					}else{
						params.setVideoEnabled(false);
					}
				}else{
					params.setVideoEnabled(false);
				}

				low_bandwidth = !CynonexVoipUtils.isHightBandwidthConnection(context);

				if (low_bandwidth) {
					params.enableLowBandwidth(true);
					Log.e(TAG, "Low bandwidth enabled in call params");
				}

				if (!CynonexVoipManager.getInstance().acceptCallWithParams(currentCall, params)) {
					Log.e(TAG, "An error occurred while accepting call");
				}

			}

		}
	}

	/**
	 * Accepts with video on whenever the current call has remote parameters, whether or not the
	 * remote offers video. After a successful accept it switches to the speaker.
	 */
	public void answerOnBackStage(Context context) {

		if (CynonexVoipManager.getEVCore().getCallsNb() > 0) {

			CynonexVoipCallParams params = CynonexVoipManager.getEVCore().createDefaultCallParameters();
			boolean low_bandwidth = false;
			CynonexVoipCore tempCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
			if(tempCore != null){
				CynonexVoipCall currentCall = tempCore.getCurrentCall();
				if(currentCall != null && currentCall.getRemoteParams() != null){
					params.setVideoEnabled(true);
				}

				low_bandwidth = !CynonexVoipUtils.isHightBandwidthConnection(context);

				if (low_bandwidth) {
					params.enableLowBandwidth(true);
					Log.e(TAG, "Low bandwidth enabled in call params");
				}

				if (!CynonexVoipManager.getInstance().acceptCallWithParams(currentCall, params)) {
					Log.e(TAG, "An error occurred while accepting call");
				} else {
					CynonexVoipFunctions.getInstance().enableSpeaker(true);
				}

			}

		}
	}
	/**
	 * Enable or disable the speaker. <br />
	 * Note: will rather make use of {@link CynonexVoipCore}'s methods than {@link CynonexVoipCall}'s one.
	 *
	 * @param enable Enables speaker if set, disables and route audio to default receiver otherwise.
	 */
	public void enableSpeaker(boolean enable) {
		// Sets the core's speaker flag and also moves the audio route through the manager.
		// Skipping the route call would leave the flag and the actual output out of step.
		CynonexVoipCore core = getEVCore();
		if (core != null) {
			core.enableSpeaker(enable);
			if (enable) {
				CynonexVoipManager.getInstance().routeAudioToSpeaker();
			} else {
				CynonexVoipManager.getInstance().routeAudioToReceiver();
			}
		}
	}

	/**
	 * Returns 1 when an unlock reply's "result" contains "success" as a substring, and 0 for any
	 * other result. It returns -1 if the manager is absent, the message is empty, cmd is not
	 * "unlock" or there is no "result". It also returns -1 for malformed JSON or a missing "cmd",
	 * because getString then throws JSONException.
	 */
	public int getUnlockResult(String jsonMsg) {
		int ret = -1;
		if (!CynonexVoipManager.isInstanciated()) {
			return ret;
		}
		if(TextUtils.isEmpty(jsonMsg)) {
			return ret;
		}
		try {
			JSONObject jsonObj = new JSONObject(new JSONTokener(jsonMsg));
			if ("unlock".equals(jsonObj.getString("cmd"))) {
				if (jsonObj.has("result")) {
					Log.d(TAG, "received unlock feedback.");
					String result = jsonObj.getString("result");
					if(result.contains("success")) {
						ret = 1;
					} else {
						ret = 0;
					}
				}

			}
		} catch (JSONException jsone) {
			Log.d(TAG, "json exception.");
			jsone.printStackTrace();
		}
		return ret;
	}

	/**
	 * Terminates the call.<br />
	 * Note: will rather make use of {@link CynonexVoipCore} objects than {@link CynonexVoipCall} ones
	 *
	 */
	public void hangUp() {
		// Ends calls in order of preference. The current call comes first, then a running
		// conference, and only then all calls.
		CynonexVoipCore core = getEVCore();

		if (core != null) {
			CynonexVoipCall currentCall = core.getCurrentCall();
			if (currentCall != null) {
				core.terminateCall(currentCall);
			} else if (core.isInConference()) {
				core.terminateConference();
			} else {
				core.terminateAllCalls();
			}
		}
	}

	/**
	 * Terminates specified call
	 */
	public void hangUp(CynonexVoipCall call) {
		CynonexVoipCore core = getEVCore();

		if (core != null) {
			core.terminateCall(call);
		}
	}

	/**
	 * Reports muted when no core exists, so callers see a silent microphone rather than an error.
	 */
	public boolean isMicMuted() {
		CynonexVoipCore core = getEVCore();
		if (core != null) {
			return core.isMicMuted();
		}
		return true;
	}

	/**
	 * Reports the speaker as off when no core exists.
	 */
	public boolean isSpeakerEnabled() {
		CynonexVoipCore core = getEVCore();
		if (core != null) {
			return core.isSpeakerEnabled();
		}
		return false;
	}

	/**
	 * Initiate an outgoing call
	 * @param to The SIP address to make the call to
	 */
	public void makeCall(String to, String subject, boolean video) {
		// The adaptation flag is false only for addresses beginning with uppercase "T" or "H":
		// "T100" gives false, "h100" or "100" gives true. `to` must not be null, since startsWith
		// is called on it.
		boolean needGoogleGlassAdaptation = false;
		if (CynonexVoipManager.isInstanciated()) {
			if(to.startsWith("T") || to.startsWith("H")) {
				needGoogleGlassAdaptation = false;
			} else {
				needGoogleGlassAdaptation = true;
			}
			CynonexVoipManager.getInstance().newOutgoingCall(to, subject, video, needGoogleGlassAdaptation);
		}
	}

	/**
	 * Mute or unmute the microphone.<br />
	 * Note: will rather make use of {@link CynonexVoipCore}'s methods than {@link CynonexVoipCall}'s one.
	 *
	 */
	public void muteMic(boolean isMuted) {
		CynonexVoipCore core = getEVCore();
		if (core != null) {
			core.muteMic(isMuted);
		}
	}

	/**
	 * Replace the saved accounts with a new one built from the specified credentials.
	 *
	 * @param username used to register
	 * @param domain used to register
	 * @param password used to register
	 */
	public void register(String username, String displayname, String password, String domain, int port) {
		// Needs a non-empty username and domain. Existing accounts are deleted before the new one
		// is saved, so a failed save leaves no account at all.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(domain))
			return;

		Log.d(TAG, "username = " + username + ", displayname = " + displayname + ", domain = " + domain + ", port = " + port);

		if (CynonexVoipPreferences.instance() == null)
			return;

		unregister();
		saveAccount(username, displayname, password, domain, port);
	}

	/**
	 * Relaunches the incoming or in-call activity, depending on the state of the first call.
	 */
	public void resumeCurrentCall(Context context, Class<?> incomingActivityClass, Class<?> inCallActivityClass) {
		// Uses the first call in the core's list, not the current call. IncomingReceived reopens
		// the incoming screen. Any other state opens the in-call screen with the video flag read
		// from the call's current parameters.
		if (context == null ||
				incomingActivityClass == null ||
				inCallActivityClass == null) {
			return;
		}
		if(CynonexVoipManager.isInstanciated()) {
			CynonexVoipCore voip = getEVCore();
			if(voip == null) {
				return;
			}
			if (voip.getCallsNb() != 0) {
				CynonexVoipCall call = voip.getCalls()[0];
				if (call.getState()==CynonexVoipCall.State.IncomingReceived) {
					Intent intent = new Intent(context, incomingActivityClass);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, inCallActivityClass);
					if(call.getCurrentParamsCopy().getVideoEnabled()){
						intent.putExtra(EXTRA_CALL_VIDEOENABLED,true);
					}else{
						intent.putExtra(EXTRA_CALL_VIDEOENABLED,false);
					}
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Returns null when there is no manager or current call. Otherwise it returns the target path
	 * whether or not the snapshot is actually written.
	 */
	public String takeVideoSnapshot(String path, String name) {
		String filepath = null;
		if (CynonexVoipManager.isInstanciated()) {
			CynonexVoipCall call = CynonexVoipManager.getEVCore().getCurrentCall();
			if (call != null) {
				File f = new File(path);
				if (!f.exists()) {
					f.mkdirs();
				}
				// Joins path and name with no separator, so "dir/" plus "a.jpg" gives "dir/a.jpg".
				// A path without a trailing separator merges into the file name.
				filepath = path + name;
				Log.d(TAG, "snapshot filepath = " + filepath);
				call.takeSnapshot(filepath);
			}
		}

		return filepath;
	}

	/**
	 * Sends an unlock command as a chat message to the remote party of the current call.
	 */
	public void unlock() {
		// Addresses the chat to the remote party of the current call. A remote user "101" at
		// domain "d" gives "sip:101@d".
		if (CynonexVoipManager.isInstanciated()) {
			CynonexVoipCall call = CynonexVoipManager.getEVCore().getCurrentCall();
			if (call != null) {
				CynonexVoipAddress addr = call.getRemoteAddress();
				CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
				boolean isOnline = (core == null) ? false : core.isNetworkReachable();
				String sipUri = "sip:" + addr.getUserName() + "@" + addr.getDomain();
				Log.d(TAG, "unlock sipUri = " + sipUri);
				CynonexVoipChatRoom chatRoom = (core == null) ? null : core.getOrCreateChatRoom(sipUri);
				// Sends {"cmd":"unlock"} only when the network is reachable and a chat room
				// exists. The state listener is empty, so delivery is not tracked, and the reply
				// is read by getUnlockResult.
				if(chatRoom != null && isOnline) {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("cmd", "unlock");
					} catch (Exception e) { e.printStackTrace(); }
					Log.d(TAG, "send : " + jsonObj.toString());
					chatRoom.sendMessage(chatRoom.createCynonexVoipChatMessage(jsonObj.toString()), new CynonexVoipChatMessage.StateListener() {
						@Override
						public void onCynonexVoipChatMessageStateChanged(CynonexVoipChatMessage msg, CynonexVoipChatMessage.State state) {}
					});
				}
			}
		}
	}

	/**
	 * Delete the saved accounts.
	 *
	 */
	public void unregister() {
		CynonexVoipPreferences pref = CynonexVoipPreferences.instance();
		if (pref == null || pref.getAccountCount() == 0)
			return;

		// Counts down from the last index. If deleting an account shifts the later ones down, each
		// index still to be deleted stays valid.
		for (int i = pref.getAccountCount() - 1; i >= 0; i--) {
			pref.deleteAccount(i);
		}
	}

}
