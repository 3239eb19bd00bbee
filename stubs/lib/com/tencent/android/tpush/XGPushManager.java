// Stand-in for the Tencent XG push SDK's manager: registration and its token, in memory; results
// reach the app as the FEEDBACK broadcast its XGPushBaseReceiver turns into callbacks.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    /** This phone's token while registered; null otherwise (messages are then not handed on). */
    static volatile String token;

    public static synchronized void registerPush(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        sendFeedback(context, "register");
    }

    public static synchronized void unregisterPush(Context context) {
        token = null;
        sendFeedback(context, "unregister");
    }

    private static void sendFeedback(Context context, String feedback) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("feedback", feedback);
        intent.putExtra("errorCode", 0);
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }
}
