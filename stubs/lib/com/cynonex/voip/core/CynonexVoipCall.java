// Stand-in for the VoIP SDK's call: its far end, direction, state and end reason.
package com.cynonex.voip.core;

public class CynonexVoipCall {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, Error, CallEnd, CallReleased
    }

    /** Why a call ended. */
    public static class ErrorInfo {
        private final Reason reason;

        ErrorInfo(Reason reason) {
            this.reason = reason;
        }

        public Reason getReason() {
            return reason;
        }
    }

    private final CynonexVoipAddress remote;
    final boolean incoming;
    volatile State state = State.Idle;
    volatile Reason reason = Reason.None;
    volatile CynonexVoipCallParams params;

    public CynonexVoipCall(CynonexVoipAddress remote, boolean incoming) {
        this.remote = remote;
        this.incoming = incoming;
    }

    public CynonexVoipAddress getRemoteAddress() {
        return remote;
    }

    /** The far end (a T91S) always offers video. */
    public CynonexVoipCallParams getRemoteParams() {
        CynonexVoipCallParams remoteParams = new CynonexVoipCallParams();
        remoteParams.setVideoEnabled(true);
        return remoteParams;
    }

    public CynonexVoipCallParams getCurrentParamsCopy() {
        CynonexVoipCallParams current = params == null ? getRemoteParams() : params;
        CynonexVoipCallParams copy = new CynonexVoipCallParams();
        copy.setVideoEnabled(current.getVideoEnabled());
        copy.enableLowBandwidth(current.lowBandwidth);
        return copy;
    }

    public State getState() {
        return state;
    }

    public void takeSnapshot(String path) {
    }

    public ErrorInfo getErrorInfo() {
        return new ErrorInfo(reason);
    }
}
