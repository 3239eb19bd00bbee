// Stand-in for the VoIP SDK's SIP INFO message.
package com.cynonex.voip.core;

/**
 * The content wraps the constructor's string, returned unchanged.
 */
public class CynonexVoipInfoMessage {

    public static class Content {
        private final String data;

        Content(String data) {
            this.data = data;
        }

        public String getDataAsString() {
            return data;
        }
    }

    private final Content content;

    public CynonexVoipInfoMessage(String data) {
        content = new Content(data);
    }

    public Content getContent() {
        return content;
    }
}
