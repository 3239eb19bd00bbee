// Stand-in for the VoIP SDK's call end reasons.
package com.cynonex.voip.core;

public enum Reason {
    None, Busy, Declined, NotFound, IOError, NoResponse
}
