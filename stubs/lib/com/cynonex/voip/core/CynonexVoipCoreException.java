// Stand-in for the VoIP SDK's checked core exception.
package com.cynonex.voip.core;

public class CynonexVoipCoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public CynonexVoipCoreException(String message) {
        super(message);
    }
}
