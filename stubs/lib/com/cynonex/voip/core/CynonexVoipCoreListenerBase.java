// Stand-in for the VoIP SDK's listener adapter: every event ignored.
package com.cynonex.voip.core;

/**
 * A subclass overrides only the callbacks it needs; the rest stay empty.
 */
public class CynonexVoipCoreListenerBase implements CynonexVoipCoreListener {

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
