// Stand-in for the VoIP SDK's chat room: a sent message is reported delivered on the main looper.
package com.cynonex.voip.core;

public class CynonexVoipChatRoom {

    private final CynonexVoipCore core;

    CynonexVoipChatRoom(CynonexVoipCore core) {
        this.core = core;
    }

    public CynonexVoipChatMessage createCynonexVoipChatMessage(String text) {
        return new CynonexVoipChatMessage(text);
    }

    public void sendMessage(final CynonexVoipChatMessage message, final CynonexVoipChatMessage.StateListener listener) {
        core.post(() -> listener.onCynonexVoipChatMessageStateChanged(message, CynonexVoipChatMessage.State.Delivered));
    }
}
