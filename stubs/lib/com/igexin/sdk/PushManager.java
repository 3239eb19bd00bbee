// Stand-in for the GeTui push SDK's manager: the app only stops it; a stop is recorded.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;
    private volatile boolean stopped;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void stopService(Context context) {
        // Only records the stop; the GeTui SDK stops its push service here.
        stopped = true;
    }
}
