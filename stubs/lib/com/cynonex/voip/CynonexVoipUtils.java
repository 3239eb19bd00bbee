// Stand-in for the VoIP SDK's utilities: only the bandwidth check the tree calls.
package com.cynonex.voip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CynonexVoipUtils {

    /** True on a connected Wi-Fi network. */
    public static boolean isHightBandwidthConnection(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
