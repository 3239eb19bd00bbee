// Stand-in for the VoIP SDK's call parameters.
package com.cynonex.voip.core;

public class CynonexVoipCallParams {

    private boolean videoEnabled;
    boolean lowBandwidth;

    CynonexVoipCallParams() {
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public void enableLowBandwidth(boolean enable) {
        lowBandwidth = enable;
    }
}
