// Stand-in for the VoIP SDK's manager: one core and its preferences, kept in memory.
package com.cynonex.voip;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreListener;

public class CynonexVoipManager {

    private static volatile CynonexVoipManager instance;

    private final Context context;
    private final CynonexVoipCore core;
    final CynonexVoipPreferences preferences = new CynonexVoipPreferences();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CynonexVoipManager(Context context) {
        this.context = context.getApplicationContext();
        this.core = new CynonexVoipCore(this.context);
    }

    static void create(Context context) {
        instance = new CynonexVoipManager(context);
    }

    static void destroy() {
        instance = null;
    }

    public static CynonexVoipManager getInstance() {
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static CynonexVoipCore getEVCore() {
        return instance.core;
    }

    public static CynonexVoipCore getEVCoreIfManagerNotDestroyedOrNull() {
        CynonexVoipManager manager = instance;
        return manager == null ? null : manager.core;
    }

    public void routeAudioToSpeaker() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }

    public void routeAudioToReceiver() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }

    /** Reports "no echo" to the listener on the main looper, unless this manager is gone by then. */
    public void startEcCalibration(final CynonexVoipCoreListener listener) throws CynonexVoipCoreException {
        mainHandler.post(() -> {
            if (instance == this) {
                listener.ecCalibrationStatus(core, CynonexVoipCore.EcCalibratorStatus.DoneNoEcho, 0, null);
            }
        });
    }

    public boolean acceptCallWithParams(CynonexVoipCall call, CynonexVoipCallParams params) {
        try {
            core.acceptCallWithParams(call, params);
            return true;
        } catch (CynonexVoipCoreException e) {
            return false;
        }
    }

    /** Places a call to {@code to} at the saved account's domain; it rings until the far end answers. */
    public void newOutgoingCall(String to, String displayName, boolean video, boolean glassAdaptation) {
        CynonexVoipCall call = new CynonexVoipCall(new CynonexVoipAddress(to, preferences.getDomain(), displayName), false);
        core.callState(core, call, CynonexVoipCall.State.OutgoingInit, "");
        core.callState(core, call, CynonexVoipCall.State.OutgoingProgress, "");
        core.callState(core, call, CynonexVoipCall.State.OutgoingRinging, "");
    }
}
