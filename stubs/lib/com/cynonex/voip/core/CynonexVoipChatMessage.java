// Stand-in for the VoIP SDK's chat message.
package com.cynonex.voip.core;

public class CynonexVoipChatMessage {

    public enum State {
        InProgress, Delivered, NotDelivered
    }

    public interface StateListener {
        void onCynonexVoipChatMessageStateChanged(CynonexVoipChatMessage msg, State state);
    }

    private final String text;

    public CynonexVoipChatMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
