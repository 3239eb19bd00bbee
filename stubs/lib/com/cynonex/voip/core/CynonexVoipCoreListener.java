// Stand-in for the VoIP SDK's core listener: the events the tree handles.
package com.cynonex.voip.core;

/**
 * Each callback receives the core first, then the event's subject.
 */
public interface CynonexVoipCoreListener {

    void callState(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipCall.State state, String message);

    void registrationState(CynonexVoipCore core, CynonexVoipProxyConfig cfg, CynonexVoipCore.RegistrationState state, String message);

    void ecCalibrationStatus(CynonexVoipCore core, CynonexVoipCore.EcCalibratorStatus status, int delayMs, Object data);

    void messageReceived(CynonexVoipCore core, CynonexVoipChatRoom room, CynonexVoipChatMessage message);

    void infoReceived(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipInfoMessage message);
}
