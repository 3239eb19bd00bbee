// Stand-in for the VoIP SDK's proxy (account registration) configuration.
package com.cynonex.voip.core;

public class CynonexVoipProxyConfig {
}
