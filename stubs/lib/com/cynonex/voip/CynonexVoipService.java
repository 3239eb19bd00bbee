// Stand-in for the VoIP SDK's service: builds the manager (core and preferences) in memory, no network or media.
package com.cynonex.voip;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListener;
import com.cynonex.voip.core.CynonexVoipInfoMessage;
import com.cynonex.voip.core.CynonexVoipProxyConfig;

public class CynonexVoipService extends Service implements CynonexVoipCoreListener {

    private static volatile CynonexVoipService instance;
    private static volatile boolean ready;
    private Class<? extends Activity> incomingReceivedActivity;

    /** True from the end of onCreate (core built, onVoipComplete run) until onDestroy. */
    public static boolean isReady() {
        return ready;
    }

    public static CynonexVoipService instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CynonexVoipManager.create(this);
        CynonexVoipManager.getEVCore().addListener(this);
        onVoipComplete();
        ready = true;
    }

    /** Called once the core is ready; subclasses configure it here. */
    protected void onVoipComplete() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ready = false;
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core != null) {
            core.removeListener(this);
        }
        CynonexVoipManager.destroy();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activityClass) {
        incomingReceivedActivity = activityClass;
    }

    @Override
    public void callState(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipCall.State state, String message) {
    }

    @Override
    public void registrationState(CynonexVoipCore core, CynonexVoipProxyConfig cfg, CynonexVoipCore.RegistrationState state, String message) {
    }

    @Override
    public void ecCalibrationStatus(CynonexVoipCore core, CynonexVoipCore.EcCalibratorStatus status, int delayMs, Object data) {
    }

    @Override
    public void messageReceived(CynonexVoipCore core, CynonexVoipChatRoom room, CynonexVoipChatMessage message) {
    }

    @Override
    public void infoReceived(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipInfoMessage message) {
    }
}
