// Stand-in for the VoIP SDK's SIP address.
package com.cynonex.voip.core;

public class CynonexVoipAddress {

    private final String userName;
    private final String domain;
    private final String displayName;

    public CynonexVoipAddress(String userName, String domain, String displayName) {
        this.userName = userName;
        this.domain = domain;
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }
}
