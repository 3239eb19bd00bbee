// Stand-in for the VoIP SDK's core: one SIP endpoint's calls, chat rooms and settings in memory,
// no network or media. Its listener methods are the SIP side's way in (the far end, the registrar);
// every event reaches the registered listeners on the main looper.
package com.cynonex.voip.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CynonexVoipCore implements CynonexVoipCoreListener {

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    public enum EcCalibratorStatus {
        InProgress, Done, DoneNoEcho, Failed
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CynonexVoipCoreListener> listeners = new CopyOnWriteArrayList<CynonexVoipCoreListener>();
    private final List<CynonexVoipCall> calls = new ArrayList<CynonexVoipCall>();
    private final Map<String, CynonexVoipChatRoom> chatRooms = new HashMap<String, CynonexVoipChatRoom>();
    private final PayloadType[] videoCodecs = { new PayloadType("H264"), new PayloadType("MP4V-ES"), new PayloadType("VP8") };
    private final PayloadType[] audioCodecs = { new PayloadType("PCMU"), new PayloadType("PCMA"), new PayloadType("opus") };
    private volatile boolean speakerEnabled;
    private volatile boolean micMuted;
    private volatile boolean videoCapture;
    private volatile boolean videoDisplay;
    private volatile boolean cameraEnabled;
    private volatile float preferredFramerate;
    private volatile Object videoWindow;
    private volatile Object previewWindow;

    public CynonexVoipCore(Context context) {
        this.context = context;
    }

    void post(Runnable event) {
        mainHandler.post(event);
    }

    public void addListener(CynonexVoipCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CynonexVoipCoreListener listener) {
        listeners.remove(listener);
    }

    /** The oldest call held (ringing ones included), or null. */
    public CynonexVoipCall getCurrentCall() {
        synchronized (calls) {
            return calls.isEmpty() ? null : calls.get(0);
        }
    }

    public int getCallsNb() {
        synchronized (calls) {
            return calls.size();
        }
    }

    public CynonexVoipCall[] getCalls() {
        synchronized (calls) {
            return calls.toArray(new CynonexVoipCall[0]);
        }
    }

    public void terminateCall(CynonexVoipCall call) {
        synchronized (calls) {
            if (!calls.contains(call)) {
                return;
            }
        }
        callState(this, call, CynonexVoipCall.State.CallEnd, "");
        callState(this, call, CynonexVoipCall.State.CallReleased, "");
    }

    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    public void terminateAllCalls() {
        for (CynonexVoipCall call : getCalls()) {
            terminateCall(call);
        }
    }

    public CynonexVoipCallParams createDefaultCallParameters() {
        CynonexVoipCallParams params = new CynonexVoipCallParams();
        params.setVideoEnabled(videoCapture || videoDisplay);
        return params;
    }

    /** Answers a held incoming call that is still ringing; it connects and its media runs. */
    public void acceptCallWithParams(CynonexVoipCall call, CynonexVoipCallParams params) throws CynonexVoipCoreException {
        synchronized (calls) {
            if (call == null || !calls.contains(call) || !call.incoming
                    || call.state != CynonexVoipCall.State.IncomingReceived) {
                throw new CynonexVoipCoreException("no ringing incoming call to accept");
            }
            call.params = params;
        }
        callState(this, call, CynonexVoipCall.State.Connected, "");
        callState(this, call, CynonexVoipCall.State.StreamsRunning, "");
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void muteMic(boolean isMuted) {
        micMuted = isMuted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        videoDisplay = display;
    }

    public void setCameraEnable(boolean enable) {
        cameraEnabled = enable;
    }

    public void setPreferredFramerate(float fps) {
        preferredFramerate = fps;
    }

    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public boolean isNetworkReachable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs;
    }

    public PayloadType[] getAudioCodecs() {
        return audioCodecs;
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws CynonexVoipCoreException {
        pt.enabled = enable;
    }

    /** One chat room per SIP URI. */
    public CynonexVoipChatRoom getOrCreateChatRoom(String sipUri) {
        synchronized (chatRooms) {
            CynonexVoipChatRoom room = chatRooms.get(sipUri);
            if (room == null) {
                room = new CynonexVoipChatRoom(this);
                chatRooms.put(sipUri, room);
            }
            return room;
        }
    }

    /**
     * A call's state changes: from IncomingReceived or OutgoingInit on it is held; CallEnd and
     * Error take the Reason that message names and drop it, as does CallReleased.
     */
    @Override
    public void callState(final CynonexVoipCore lc, final CynonexVoipCall call, final CynonexVoipCall.State state, final String message) {
        synchronized (calls) {
            if ((state == CynonexVoipCall.State.IncomingReceived || state == CynonexVoipCall.State.OutgoingInit)
                    && !calls.contains(call)) {
                calls.add(call);
            }
            call.state = state;
            if (state == CynonexVoipCall.State.CallEnd || state == CynonexVoipCall.State.Error) {
                call.reason = Reason.None;
                for (Reason reason : Reason.values()) {
                    if (reason.name().equals(message)) {
                        call.reason = reason;
                    }
                }
                calls.remove(call);
            } else if (state == CynonexVoipCall.State.CallReleased) {
                calls.remove(call);
            }
        }
        post(() -> {
            for (CynonexVoipCoreListener listener : listeners) {
                listener.callState(lc, call, state, message);
            }
        });
    }

    @Override
    public void registrationState(final CynonexVoipCore lc, final CynonexVoipProxyConfig cfg, final RegistrationState state, final String message) {
        post(() -> {
            for (CynonexVoipCoreListener listener : listeners) {
                listener.registrationState(lc, cfg, state, message);
            }
        });
    }

    @Override
    public void ecCalibrationStatus(final CynonexVoipCore lc, final EcCalibratorStatus status, final int delayMs, final Object data) {
        post(() -> {
            for (CynonexVoipCoreListener listener : listeners) {
                listener.ecCalibrationStatus(lc, status, delayMs, data);
            }
        });
    }

    @Override
    public void messageReceived(final CynonexVoipCore lc, final CynonexVoipChatRoom room, final CynonexVoipChatMessage message) {
        post(() -> {
            for (CynonexVoipCoreListener listener : listeners) {
                listener.messageReceived(lc, room, message);
            }
        });
    }

    @Override
    public void infoReceived(final CynonexVoipCore lc, final CynonexVoipCall call, final CynonexVoipInfoMessage message) {
        post(() -> {
            for (CynonexVoipCoreListener listener : listeners) {
                listener.infoReceived(lc, call, message);
            }
        });
    }
}
