// Stand-in for the VoIP SDK's codec description.
package com.cynonex.voip.core;

public class PayloadType {

    private final String mime;
    volatile boolean enabled = true;

    PayloadType(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }
}
